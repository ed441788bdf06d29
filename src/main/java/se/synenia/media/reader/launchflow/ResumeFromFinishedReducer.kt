package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.IntentContext

import se.synenia.media.reader.launchflow.steps.Step

// Restarts the flow from its first step and starts that step right away.
internal class ResumeFromFinishedReducer(
    private val steps: List<Step>,
    private val container: DefaultLaunchFlowContainer
) : (IntentContext<LaunchFlowState.Finished>) -> LaunchFlowState {

    /**
     * Index 0 is the first step of the freshly built list, so the whole finished flow replays. The
     * step is started inside the reducer, before the new state is stored.
     */
    override fun invoke(intentContext: IntentContext<LaunchFlowState.Finished>): LaunchFlowState
        = LaunchFlowState.Flowing(steps, 0).also { container.startCurrentStep(it) }
}
