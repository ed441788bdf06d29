/*
 * Models the launch flow as a sealed state machine: Initializing, Flowing over a step list with a
 * current index, Interrupted holding the same list and index, and Finished. Flowing moves forward
 * one index at a time and becomes Finished after its last step. Interrupted goes back to Flowing
 * at the same position, and Finished restarts from index 0 with a new list.
 */
package se.synenia.media.reader.launchflow

import se.synenia.media.reader.launchflow.steps.Step
import timber.log.Timber

sealed interface LaunchFlowState {

    data object Initializing : LaunchFlowState

    data class Flowing(
        private val steps: List<Step>,
        private val currentStepIndex: Int
    ) : LaunchFlowState {

        /**
         * The step at [currentStepIndex], or null if the index is out of range.
         */
        val currentStep: Step?
            get() = steps.getOrNull(currentStepIndex)

        fun toNextStateFrom(endedStep: Step): LaunchFlowState {
            // indexOf compares with equals and returns -1 for a step that is not in the list.
            val endedIndex = steps.indexOf(endedStep)
            return toNextStateFromIndex(endedIndex)
        }

        fun toNextState(): LaunchFlowState = toNextStateFromIndex(currentStepIndex)

        private fun toNextStateFromIndex(endedIndex: Int): LaunchFlowState =
            when {
                endedIndex < 0 -> {
                    Timber.w("Ending a flow for a step that may not belong to this state.")
                    this
                }

                // With three steps, ending index 2 (size minus one) gives Finished, while index 0
                // or 1 moves forward.
                endedIndex >= steps.size - 1 -> {
                    LaunchFlowState.Finished
                }

                else -> {
                    // Moves forward from currentStepIndex, not from endedIndex.
                    copy(currentStepIndex = currentStepIndex + 1)
                }
            }

        fun toInterrupted(): Interrupted = Interrupted(steps, currentStepIndex)
    }

    data class Interrupted(
        private val steps: List<Step>,
        private val currentStepIndex: Int
    ) : LaunchFlowState {

        fun toFlowing() = Flowing(steps, currentStepIndex)
    }

    data object Finished : LaunchFlowState {

        /**
         * Starts the flow again with [steps], from the first one.
         */
        fun toResumed(steps: List<Step>) = Flowing(steps, 0)
    }

}
