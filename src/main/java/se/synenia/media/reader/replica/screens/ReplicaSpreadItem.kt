/*
 * Describes one replica spread in the pager. Its id is hashed from title, issue, the marker
 * "spread" and the spread's id.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.base.generic.hash.longHashMany
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaSpread

data class ReplicaSpreadItem(
    override val publicationId: IssueIdentifier,
    val spreadIndex: Int,
    val spread: ReplicaSpread
) : ReplicaItem, ReplicaAdAnchor {
    override val id: Long = longHashMany(
        publicationId.titleId,
        publicationId.issueId,
        "spread",
        spread.id
    )
    override val partId: Int
        get() = spread.partId
    /**
     * This is computed once, when the item is created.
     */
    override val pageNumbers: List<Int> = spread.pages.map { it.pageNumber }
}
