package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.IntentContext

// Turns the interrupted state back into a running flow and starts its current step.
internal class ResumeInterruptedReducer(
    private val container: DefaultLaunchFlowContainer
) : (IntentContext<LaunchFlowState.Interrupted>) -> LaunchFlowState {

    /**
     * Resumes at the interrupted state's current step rather than from the start, starting it
     * while the reducer runs.
     */
    override fun invoke(intentContext: IntentContext<LaunchFlowState.Interrupted>): LaunchFlowState
        = intentContext.state.toFlowing().also { container.startCurrentStep(it) }
}
