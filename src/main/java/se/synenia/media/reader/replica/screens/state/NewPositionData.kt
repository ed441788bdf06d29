/*
 * Looks up the page item for the action's article in the publication data of the action's screen
 * mode. It then asks the processor for Navigation-sourced position data for that item. Returns
 * null when no page item matches the article id.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.SubStateSyntax
import kotlinx.coroutines.CoroutineScope
import se.synenia.media.reader.replica.screens.ReplicaPageItem

suspend fun CoroutineScope.newPositionData(
    runOn: SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>,
    action: ReplicaScreenAction.UpdateArticleId,
    processor: DefaultReplicaScreenActionProcessor
): ReplicaPositionData? = runOn.state
    .currentPublicationData(action.currentScreenMode)
    .findPageItemByArticleId(action.articleId)?.let { item: ReplicaPageItem ->
        processor.getPositionDataForItemInPageMode(
            ReplicaPositionData.PositionChangeSource.Navigation,
            runOn.state,
            item
        )
    }
