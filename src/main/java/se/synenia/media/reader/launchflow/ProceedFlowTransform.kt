package se.synenia.media.reader.launchflow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the state on while it is a [LaunchFlowState.Flowing] state.
 *
 * Emits the flowing state and returns true to keep collecting; for any other
 * state emits null and returns false to stop.
 *
 * State: LaunchFlowState.Flowing
 * @see ProceedReducer
 */
@Suppress("UNCHECKED_CAST")
internal class ProceedFlowTransform {
    /**
     * The null sent on exit tells downstream that flowing has ended, and returning false ends the
     * collection after that value.
     */
    suspend operator fun invoke(collector: FlowCollector<LaunchFlowState?>, value: LaunchFlowState?): Boolean {
        if (value is LaunchFlowState.Flowing) {
            collector.emit(value)
            return true
        } else {
            collector.emit(null)
            return false
        }
    }
}
