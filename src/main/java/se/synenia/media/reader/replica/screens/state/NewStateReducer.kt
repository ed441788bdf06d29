/*
 * Builds the next Loaded state by copying the intent's current state with the action's article id
 * and the given position data, which may be null.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.IntentContext

class NewStateReducer(
    private val action: ReplicaScreenAction.UpdateArticleId,
    private val newPositionData: ReplicaPositionData?
) : kotlin.Function1<IntentContext<ReplicaScreenState.Loaded>, ReplicaScreenState.Loaded> {
    override operator fun invoke(reduceAndGet: IntentContext<ReplicaScreenState.Loaded>) =
        reduceAndGet.state.copy(
            positionData = newPositionData,
            articleId = action.articleId
        )
}
