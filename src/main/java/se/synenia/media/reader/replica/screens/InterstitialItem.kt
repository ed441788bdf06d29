/*
 * Represents an interstitial ad slot as an entry in the replica item sequence, with a stable id.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.base.generic.hash.longHashMany
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier

data class InterstitialItem(
    override val publicationId: IssueIdentifier,
    val adSlot: InterstitialAdSlot,
) : ReplicaItem {
    /**
     * The "ad" tag keeps the hash inputs apart from those of page and attachment items in the same
     * issue.
     */
    override val id: Long = longHashMany(
        publicationId.titleId,
        publicationId.issueId,
        "ad",
        adSlot.partId,
        adSlot.pageNumber,
        adSlot.ad.id,
    )
}
