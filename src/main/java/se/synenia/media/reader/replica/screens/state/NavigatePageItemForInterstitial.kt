/*
 * Resolves where to navigate for an interstitial ad: the matching interstitial item in page mode,
 * else the issue's first page item, else null.
 */
package se.synenia.media.reader.replica.screens.state

import arrow.core.raise.nullable
import arrow.core.recover
import arrow.core.toOption
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaItem

private fun SimpleSyntax<ReplicaScreenState, ReplicaScreenSideEffect>.navigatePageItemForInterstitial(
    initialState: ReplicaScreenState.Loaded,
    intent: ReplicaScreenAction.ShowInterstitialAd,
    processor: ReplicaScreenActionProcessorImpl,
): ReplicaItem? = nullable {
    // Ends with null when the issue has no loaded data.
    val issueData = ensureNotNull(initialState.getIssueData(intent.issueId))
    // Reads the current loaded state through the processor rather than using initialState; the !!
    // throws if the processor returns null.
    val state = processor.getLoadedValueOrNull(this@navigatePageItemForInterstitial)!!

    val items = state.replicaItems(ReplicaScreenMode.Page)
    items.firstNotNullOfOrNull {
        // A match needs the same issue, page number and ad id.
        if (it is InterstitialItem && it.issueId == intent.issueId && it.pageNumber == intent.pageNumber && it.adToShowOnPage.id == intent.interstitialAdId) {
            it
        } else {
            null
        }
    }.toOption<ReplicaItem>().recover {
        // Fall back to the first page item of the issue
        issueData.pageItems.getOrNull(0).toOption().bind()
    }.bind()
}
