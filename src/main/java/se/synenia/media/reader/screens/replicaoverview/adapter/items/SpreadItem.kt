/*
 * The overview row for a two-page spread. It holds the left and right page numbers and media, the
 * spread id, issue and part name, and flags for selected and loading.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items

import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

data class SpreadItem(
    val partName: String?,
    val spreadId: Long,
    val leftPageNumber: Int,
    val rightPageNumber: Int,
    val leftMedia: Media?,
    val rightMedia: Media?,
    val issueIdentifier: IssueIdentifier,
    override val bookmark: Bookmark?,
    override val isSelected: Boolean,
    val isLoading: Boolean = false,
) : OverviewItem {
    /**
     * Returns a changed copy; this item is left as it was.
     */
    fun setLoading(isLoading: Boolean) = copy(isLoading = isLoading)
}
