/*
 * Advances the launch flow past a step that has ended, only while the state is Flowing, and starts
 * the step that becomes current.
 */
package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.Syntax

import se.synenia.media.reader.launchflow.steps.Step

internal suspend fun Syntax<LaunchFlowState, LaunchFlowSideEffect>.proceedFrom(
    endedStep: Step,
    container: DefaultLaunchFlowContainer
) {
    runOn<LaunchFlowState.Flowing> {
        reduce {
            // The step is started with the newly reduced state, so the container sees the advanced
            // position.
            state.proceedFrom(endedStep).also { container.startCurrentStep(it) }
        }
    }
}
