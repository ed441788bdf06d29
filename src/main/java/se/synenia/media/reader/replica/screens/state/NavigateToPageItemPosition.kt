/*
 * Looks up the page item named by a ShowReplicaSpread action among the page-mode items and asks
 * the action processor for position data pointing at it, tagged as Navigation.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.SubStateSyntax
import se.synenia.media.reader.replica.screens.ReplicaPageItem

/**
 * Get the new position from the page view item.
 */
internal suspend fun navigateToPageItemPosition(
    syntax: SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>,
    action: ReplicaScreenAction.ShowReplicaSpread,
    actionProcessor: DefaultReplicaScreenActionProcessor,
): ReplicaPositionData? {
    // Only ReplicaPageItem entries are searched, so interstitial items never match.
    val pageItems = syntax.state.replicaItems(ReplicaScreenMode.Page)
        .filterIsInstance<ReplicaPageItem>()

    return pageItems.find {
        // All three fields must match, and with no match the result is null.
        it.publicationId == action.publicationIdentifier &&
            it.spread.id == action.spreadId &&
            it.page.pageNumber == action.pageNumber
    }?.let { item ->
        actionProcessor.getPositionDataForItemInPageMode(
            ReplicaPositionData.PositionChangeSource.Navigation,
            syntax.state,
            item,
        )
    }
}
