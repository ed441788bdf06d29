/*
 * Holds what an overview row needs to show an interstitial ad: selection state, an optional
 * bookmark, the ad, its page number and issue identifier.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items

import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.model.IssueIdentifier

data class InterstitialAdItem(
        override val isSelected: Boolean,
        override val bookmark: Bookmark?,
        val ad: InterstitialAd,
        val pageNumber: Int,
        val issueIdentifier: IssueIdentifier
): OverviewItem
