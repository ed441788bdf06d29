/*
 * Moves a captured Loaded replica state to the page item a spread action names, through a
 * sub-state syntax pinned to that capture. The position is resolved on the IO dispatcher. A null
 * result changes nothing; otherwise the new state is reduced in and an item-changed effect is
 * posted.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax
import unnamed.LoggerHolder

private class ShowSpreadBlock(
    private val syntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
    private val action: ReplicaScreenAction.ShowReplicaSpread,
    private val processor: DefaultReplicaScreenActionProcessor,
) {
    suspend operator fun invoke(capturedState: ReplicaScreenState.Loaded?) {
        // Non-Loaded states ignore the spread request.
        if (capturedState == null) return

        // Syntax scoped to the captured loaded state.
        val containerContext = syntax.containerContext
        SubStateSyntax(
            SubStateContainerContext(
                containerContext.settings,
                containerContext.postSideEffect,
                CapturedStateProvider(capturedState),
                ContainerReduceBlock(containerContext)::invoke,
                containerContext.subscribedCounter,
            )
        ).apply {
            action.spreadId
            action.pageNumber
            LoggerHolder.logger.log()

            withContext(Dispatchers.IO) {
                state.navigateToPageItemPosition(action, processor)
            }?.let { data ->
                val newState = with(processor) { reduceAndGet(navigateToPageNewState(data)) }

                // Unlike the article-id path, no screen mode is passed and nothing is saved; state
                // is still the pre-navigation snapshot.
                with(processor) { state.postCurrentItemChangedEffect(newState) }
            }
        }
    }

}
