package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.IntentContext

import se.synenia.media.reader.launchflow.steps.Step

/**
 * Reduces the state to the next step in the launch flow.
 *
 * After a step ends, calls [LaunchFlowState.Flowing.toNextStateFrom] to determine
 * the next state, and starts the next step if it's a [LaunchFlowState.Flowing] state.
 *
 * State: LaunchFlowState.Flowing
 * @see DefaultLaunchFlowContainer.startCurrentStep
 * @see ProceedFlowTransform
 * @see ProceedStepCollector
 */
@Suppress("UNCHECKED_CAST")
internal class ProceedReducer(
    private val endedStep: Step,
    private val container: DefaultLaunchFlowContainer,
) : (IntentContext<LaunchFlowState.Flowing>) -> LaunchFlowState {
    /**
     * The next step starts inside the reduce, before the new state is stored, so that step sees
     * the old state if it reads the container at once.
     */
    override fun invoke(reduce: IntentContext<LaunchFlowState.Flowing>): LaunchFlowState {
        val newState = reduce.state.toNextStateFrom(endedStep)
        if (newState is LaunchFlowState.Flowing) {
            // Only a flowing state has a current step, so any other state ends the flow without
            // starting a step.
            container.startCurrentStep(newState)
        }
        return newState
    }
}
