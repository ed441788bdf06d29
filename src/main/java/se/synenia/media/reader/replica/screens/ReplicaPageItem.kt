/*
 * Represents one replica page as a list item and as an ad anchor, with a single page number and
 * the part of its spread.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.base.generic.hash.longHashMany
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaPage
import se.synenia.prenly.domain.model.ReplicaSpread

data class ReplicaPageItem(
    override val publicationId: IssueIdentifier,
    val page: ReplicaPage,
    val spreadIndex: Int,
    val spread: ReplicaSpread,
) : ReplicaItem, ReplicaAdAnchor {
    /**
     * spreadIndex is not part of the hash, so the page keeps its id if its spread position
     * changes.
     */
    override val id: Long = longHashMany(
        publicationId.titleId,
        publicationId.issueId,
        "page",
        spread.partId,
        page.pageNumber,
    )

    /**
     * This always holds exactly one entry, the page's own number.
     */
    override val pageNumbers: List<Int> = listOf(page.pageNumber)

    override val partId: Int
        get() = spread.partId
}
