package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.ContainerContext

/**
 * Reduce function for a sub state container over [LaunchFlowState.Interrupted]: the sub state reducer is
 * applied through this container's reduce.
 */
internal fun <SE : Any> ContainerContext<LaunchFlowState, SE>.ReduceContainerBlock(): suspend ((LaunchFlowState.Interrupted) -> LaunchFlowState) -> Unit = { reducer ->
    reduce { state -> (state as? LaunchFlowState.Interrupted)?.let(reducer) ?: state }
}
