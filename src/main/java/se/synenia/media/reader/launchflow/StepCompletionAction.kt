/*
 * Runs StepCompletionReducer at most once, on the first flowing state seen in the container's
 * state flow, and returns once the state stops flowing.
 */
package se.synenia.media.reader.launchflow

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformWhile
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

/**
 * While the launch flow state is a [LaunchFlowState.Flowing] state, reduces it
 * with [StepCompletionReducer].
 *
 * State: LaunchFlowState
 *
 * @see StepCompletionReducer
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
internal class StepCompletionAction {
    suspend operator fun invoke(
        syntax: Syntax<LaunchFlowState, LaunchFlowSideEffect>,
    ) {
        // For states Flowing A, Flowing B, then a non-flowing state, the chain emits A, B, null
        // and then stops; distinctUntilChangedBy keeps A and null; mapLatest reduces only A; and
        // collect returns after null.
        syntax.containerContext.stateFlow
            .transformWhile<LaunchFlowState, LaunchFlowState.Flowing?> { state ->
                // Passes the state on while it is flowing; otherwise emits null and stops.
                if (state is LaunchFlowState.Flowing) {
                    emit(state)
                    true
                } else {
                    // The null marks the end of the flowing phase and lets mapLatest cancel any
                    // reduction still running.
                    emit(null)
                    false
                }
            }
            .distinctUntilChangedBy { it != null }
            .mapLatest { state ->
                if (state != null) {
                    // The state getter returns the captured flowing state, while reducers apply to
                    // the live state only if it is still Flowing; otherwise it is left unchanged.
                    val capturedCtx = SubStateContainerContext(
                        syntax.containerContext.settings,
                        syntax.containerContext.postSideEffect,
                        { state },
                        { reducer ->
                            syntax.containerContext.reduce { current ->
                                (current as? LaunchFlowState.Flowing)?.let(reducer) ?: current
                            }
                        },
                        syntax.containerContext.subscribedCounter,
                    )

                    SubStateSyntax(capturedCtx)
                        .reduce(StepCompletionReducer)
                }
            }
            .collect()
    }
}
