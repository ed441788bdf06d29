/*
 * The overview row for an issue's first page. It holds the image, page number, spread id and part
 * name, and flags for selected, expanded and loading.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items

import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

data class FirstPageItem(
    val image: Media?,
    val issueIdentifier: IssueIdentifier,
    val name: String,
    val pageNumber: Int,
    override val bookmark: Bookmark?,
    override val isSelected: Boolean,
    val spreadId: Long,
    @get:JvmName("showTitle") val showTitle: Boolean,
    val partName: String?,
    val isExpanded: Boolean = false,
    val isLoading: Boolean = false,
) : OverviewItem {
    /**
     * Returns a changed copy; this item is left as it was.
     */
    fun setIsExpanded(isExpanded: Boolean) = copy(isExpanded = isExpanded)

    fun setLoading(isLoading: Boolean) = copy(isLoading = isLoading)
}
