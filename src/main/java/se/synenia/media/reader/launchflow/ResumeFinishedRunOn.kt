/*
 * Restarts a Finished launch flow: the reducer sets a Flowing state at index 0 over newly built
 * steps and starts that first step.
 */
package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<LaunchFlowState, LaunchFlowSideEffect>.resumeFromFinished(
    container: DefaultLaunchFlowContainer
) {
    runOn<LaunchFlowState.Finished> {
        reduce(
            ResumeFromFinishedReducer(
                steps = container.launchFlowFactory.buildFinishedLaunchFlowSteps(),
                container = container
            )
        )
    }
}
