/*
 * Holds the loaded state of a replica screen that shows a context publication followed by its
 * child publications, each keyed by IssueIdentifier. Each PublicationData keeps its own items per
 * mode, and the screen's flat list for a mode joins them in allPublicationIds order. Adapter
 * positions are counted against that flat order: an item's index inside its own publication plus
 * the item counts of every publication before it. To switch between Page and Spread, an item is
 * first mapped to its counterpart by matching spread ids within the same publication, and then its
 * position is looked up.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Title

data class ReplicaScreenData(
    val contextPublicationId: IssueIdentifier,
    val childPublicationIds: List<IssueIdentifier> = emptyList(),
    val publicationsData: Map<IssueIdentifier, PublicationData> = emptyMap(),
) {
    /**
     * There is one Lazy per enum entry, so each mode's joined list is built on its first allItems
     * call and then reused by this instance; copy() makes a new instance and therefore a new
     * cache.
     */
    private val allItemsByMode: Map<ReplicaScreenMode, Lazy<List<ReplicaItem>>> =
        ReplicaScreenMode.entries.associateWith { mode ->
            lazy { collectItemsForMode(mode) }
        }

    /**
     * This order sets both the flat list order and the adapter offsets; an id listed twice adds
     * its items once for each occurrence.
     */
    val allPublicationIds: List<IssueIdentifier> = listOf(contextPublicationId) + childPublicationIds

    data class PublicationData(
        val title: Title? = null,
        val issue: Issue,
        val itemsByMode: Map<ReplicaScreenMode, List<ReplicaItem>> = emptyMap(),
        private val interstitialAds: List<InterstitialAd>? = null,
        private val attachmentsByMode: Map<ReplicaScreenMode, List<ReplicaAttachmentItem>> = emptyMap(),
    ) {
        /**
         * A mode with no entry yields an empty list rather than null.
         */
        fun items(mode: ReplicaScreenMode): List<ReplicaItem> = itemsByMode[mode] ?: emptyList()
        fun attachments(mode: ReplicaScreenMode): List<ReplicaAttachmentItem> = attachmentsByMode[mode] ?: emptyList()

        /**
         * Only Page items are searched, and the first page in list order whose boxes reference the
         * article wins.
         */
        fun findPageItemByArticleId(articleId: Int): ReplicaPageItem? {
            return items(ReplicaScreenMode.Page).filterIsInstance<ReplicaPageItem>().firstOrNull { item ->
                item.page.boxes.any { it.articleId == articleId }
            }
        }

        fun findReplicaItemById(mode: ReplicaScreenMode, itemId: Long): ReplicaItem? =
            items(mode).find { it.id == itemId }
    }

    fun allItems(mode: ReplicaScreenMode): List<ReplicaItem> = allItemsByMode[mode]?.value ?: emptyList()

    /**
     * An id with no entry in publicationsData adds nothing; for example, with ids [A, B] and only
     * A loaded, the result is just A's items.
     */
    private fun collectItemsForMode(mode: ReplicaScreenMode): List<ReplicaItem> {
        val result = mutableListOf<ReplicaItem>()
        allPublicationIds.forEach { publicationId ->
            result.addAll(publicationsData[publicationId]?.items(mode) ?: emptyList())
        }
        return result
    }

    /**
     * Only the spread item's own publication is searched, so if several pages share the spread id,
     * the first page in list order is returned.
     */
    fun findPageItemBySpreadItem(spreadItem: ReplicaSpreadItem): ReplicaPageItem? {
        val publication = publicationsData[spreadItem.publicationId] ?: return null
        return publication.items(ReplicaScreenMode.Page).filterIsInstance<ReplicaPageItem>().firstOrNull { pageItem ->
            pageItem.spread.id == spreadItem.spread.id
        }
    }

    fun findSpreadItemByPageItem(pageItem: ReplicaPageItem): ReplicaSpreadItem? {
        val publication = publicationsData[pageItem.publicationId] ?: return null
        return publication.items(ReplicaScreenMode.Spread).filterIsInstance<ReplicaSpreadItem>().firstOrNull { spreadItem ->
            spreadItem.spread.id == pageItem.spread.id
        }
    }

    /**
     * A page becomes its spread in Spread mode, a spread becomes its page in Page mode, and an
     * attachment is matched by attachmentIndex among the target mode's attachments. Any other item
     * is used unchanged, and if it can't be placed the result is position 0. A missing page or
     * spread counterpart throws IllegalStateException.
     */
    fun getItemAdapterPositionForAnyMode(targetMode: ReplicaScreenMode, sourceItem: ReplicaItem): ReplicaAdapterPosition {
        var targetItem = sourceItem
        if (sourceItem is ReplicaPageItem && targetMode == ReplicaScreenMode.Spread) {
            // From page to spread
            targetItem = findSpreadItemByPageItem(sourceItem)
                ?: error("Could not find Replica Spread equivalent to Replica Page with number[${sourceItem.page.pageNumber}]")
        } else if (sourceItem is ReplicaSpreadItem && targetMode == ReplicaScreenMode.Page) {
            // From spread to page
            targetItem = findPageItemBySpreadItem(sourceItem)
                ?: error("Could not find Replica Page equivalent to Replica Spread with id[${sourceItem.spread.id}]")
        } else if (sourceItem is ReplicaAttachmentItem) {
            // getValue throws if the publication isn't loaded, and first throws
            // NoSuchElementException if no attachment in the target mode has the same index.
            targetItem = publicationsData.getValue(sourceItem.publicationId)
                .attachments(targetMode)
                .first { it.attachmentIndex == sourceItem.attachmentIndex }
        }
        return getReplicaItemAdapterPositionOrFirst(targetMode, targetItem)
    }

    fun getReplicaItemAdapterPosition(mode: ReplicaScreenMode, item: ReplicaItem): ReplicaAdapterPosition? {
        val pubData = publicationsData[item.publicationId] ?: return null
        val itemsInPub = pubData.items(mode)
        val localIndex = itemsInPub.indexOfFirst { it.id == item.id }
        // A null result means the item's publication is not loaded or its id is not present in
        // this mode.
        if (localIndex < 0) {
            return null
        }
        // Calculate offset by summing sizes of preceding publications
        val offset = allPublicationIds.takeWhile { it != item.publicationId }.sumOf { prevPubId ->
            publicationsData[prevPubId]?.items(mode)?.size ?: 0
        }
        // Example: with publications [A with 10 items, B with 6, C], the item at index 2 in C gets
        // offset 16 and position 18.
        val position = offset + localIndex
        return ReplicaAdapterPosition(position)
    }

    /**
     * Falls back to the first position, 0, whenever the item can't be located.
     */
    fun getReplicaItemAdapterPositionOrFirst(mode: ReplicaScreenMode, item: ReplicaItem): ReplicaAdapterPosition {
        return getReplicaItemAdapterPosition(mode, item) ?: ReplicaAdapterPosition(0)
    }
}
