package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.SubStateSyntax
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaItem

/**
 * Find the interstitial item with the requested ad, or fall back to the first item in page mode.
 */
internal suspend fun navigatePageItem(
    syntax: SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>,
    action: ReplicaScreenAction.ShowInterstitialAd,
): ReplicaItem? {
    // Only interstitial items carry an ad slot, so the search is limited to them.
    val interstitialAdItems = syntax.state.replicaItems(ReplicaScreenMode.Page)
        .filterIsInstance<InterstitialItem>()

    // When no ad matches, the first page-mode item of any kind is returned; the result is null
    // only if page mode has no items.
    return interstitialAdItems.find {
        it.publicationId == action.publicationIdentifier &&
            it.adSlot.pageNumber == action.pageNumber &&
            it.adSlot.ad.id == action.interstitialAdId
    } ?: syntax.state.replicaItems(ReplicaScreenMode.Page).firstOrNull()
}
