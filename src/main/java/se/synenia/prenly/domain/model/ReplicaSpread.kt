/*
 * Decodes a spread of replica pages and derives everything else from the pages list: the left and
 * right pages, the page-number bounds and the lookups. The left and right pages are found by
 * spreadPosition, not by their order in the list.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One or two replica pages shown side by side; spread_pos 0 is the left page, 1 the right one.
 */
@Serializable
data class ReplicaSpread(
    val id: Long = 0,
    @SerialName("partial_id") val partialId: Int = 0,
    @SerialName("part_id") val partId: Int = 0,
    @SerialName("part_name") val partName: String? = null,
    val pages: List<ReplicaPage> = emptyList(),
) : java.io.Serializable {

    /**
     * Returns the first page at position 0, or null when the spread has none, e.g. a spread
     * holding only a right page.
     */
    val leftPage: ReplicaPage?
        get() = pages.find { it.spreadPosition == 0 }

    val rightPage: ReplicaPage?
        get() = pages.find { it.spreadPosition == 1 }

    val rightPageImageMedia: Media?
        get() = rightPage?.imageMedia

    /**
     * -1 when the spread has no pages.
     */
    val firstPageNumber: Int
        get() = pages.minOfOrNull { it.pageNumber } ?: -1

    /**
     * Returns the largest page number, e.g. pages 4 and 5 give 5, or -1 when pages is empty.
     */
    val lastPageNumber: Int
        get() = pages.maxOfOrNull { it.pageNumber } ?: -1

    fun getPageCount(): Int = pages.size

    /**
     * Indexes the list itself, not spreadPosition; an index out of range gives null instead of
     * throwing.
     */
    fun getPageByPosition(position: Int): ReplicaPage? = pages.getOrNull(position)

    fun containsPageNumber(pageNumber: Int): Boolean = pages.any { it.pageNumber == pageNumber }

    /**
     * Gives -1 when the page is not in the list.
     */
    fun indexOf(page: ReplicaPage): Int = pages.indexOf(page)

    /**
     * Any negative input gives -1; otherwise the partial id is returned widened to Long. For
     * example, (3, 7) gives 7 and (-1, 7) gives -1.
     */
    companion object {
        /**
         * The id of a part's spread from its partial id; -1 when either is missing.
         */
        @JvmStatic
        fun buildSpreadId(partId: Int, partialSpreadId: Int): Long =
            if (partId < 0 || partialSpreadId < 0) -1L else partialSpreadId.toLong()
    }
}
