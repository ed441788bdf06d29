/*
 * Runs an article-id update against a captured Loaded replica state through a sub-state Orbit
 * syntax. Position data is computed on the IO dispatcher. If it is non-null, the state is reduced,
 * the current replica item is saved, OnArticleUpdated is posted, and an item-changed effect
 * follows.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax
import unnamed.LoggerHolder

private class ArticleIdUpdateBlock(
    private val syntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
    private val action: ReplicaScreenAction.UpdateArticleId,
    private val processor: DefaultReplicaScreenActionProcessor,
) {
    suspend fun invoke(capturedState: ReplicaScreenState.Loaded?) {
        // A null capture means the screen was not Loaded, so the action is dropped.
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
            action.articleId
            LoggerHolder.logger.log()

            withContext(Dispatchers.IO) {
                newPositionData(state, action, processor)
            }?.let { data ->
                val newState = with(processor) { reduceAndGet(newStateReducer(action, data)) }
                processor.saveLastViewedReplicaItem(newState.currentReplicaItem(action.currentScreenMode))
                postSideEffect(ReplicaScreenSideEffect.OnArticleUpdated)

                // state still returns the captured snapshot from CapturedStateProvider, so this
                // compares the pre-update state with newState.
                with(processor) { state.postCurrentItemChangedEffect(newState, action.currentScreenMode) }
            }
        }
    }
}
