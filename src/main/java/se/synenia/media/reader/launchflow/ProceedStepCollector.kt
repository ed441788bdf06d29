/*
 * Advances the launch flow past an ended step by running ProceedReducer for a present flowing
 * value through a sub-state syntax built on the container context.
 */
package se.synenia.media.reader.launchflow

import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

import se.synenia.media.reader.launchflow.steps.Step

/**
 * For a present flowing state, reduces it with [ProceedReducer] through a
 * sub-state context that only applies reducers to [LaunchFlowState.Flowing] states.
 */
@Suppress("UNCHECKED_CAST")
internal class ProceedStepCollector(
    private val syntax: Syntax<LaunchFlowState, LaunchFlowSideEffect>,
    private val endedStep: Step,
    private val container: DefaultLaunchFlowContainer,
) {
    suspend operator fun invoke(value: LaunchFlowState.Flowing?) {
        // A null value means the state is no longer flowing, so nothing is reduced.
        if (value != null) {
            val actionCtx = syntax.containerContext
            // The state getter returns the captured value, while reducers apply to the live
            // container state only if it is still Flowing; otherwise that state is kept unchanged.
            SubStateSyntax(
                SubStateContainerContext(
                    actionCtx.settings,
                    actionCtx.postSideEffect,
                    { value },
                    { reducer ->
                        actionCtx.reduce { state ->
                            (state as? LaunchFlowState.Flowing)?.let(reducer) ?: state
                        }
                    },
                    actionCtx.subscribedCounter,
                )
            )
                .reduce(ProceedReducer(endedStep, container))
        }
    }
}
