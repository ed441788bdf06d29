/*
 * Describes the replica screen as either loading or loaded, and lets the loaded state answer UI
 * questions for a chosen screen mode. Most queries combine adapterPosition, which is the stored
 * position for that mode or 0, with replicaItems, the mode's item list taken from data. The item
 * at that index is the current item. Article id, publication data, button and loading flags, the
 * page label and sharing all follow from that item or its position. The explicit articleId and
 * searchBoxes are private and are read only through currentArticleId and getSearchBoxes.
 */
package se.synenia.media.reader.replica.screens.state

import android.content.res.Resources

import se.synenia.media.reader.base.R
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.utils.IssueUtil
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReadingMode

/**
 * Represents the state of the Replica Screen.
 */
sealed interface ReplicaScreenState {

    /**
     * Represents the loading state during the Replica Screen initialization.
     */
    data object Loading : ReplicaScreenState

    /**
     * Represents the loaded state with initialized Replica Screen data.
     *
     * @property data Data used to initialize the Replica Screen.
     * @property screenMode Mode of the Replica Screen (Page, Spread, etc.).
     * @property positionData Positions associated with each Replica Screen Mode.
     * @property articleId Specifies the desired articleId to display as the current content.
     * @property searchBoxes Specifies the search boxes for the displayed content.
     */
    data class Loaded(
        val data: ReplicaScreenData,
        val screenMode: ReplicaScreenMode? = null,
        val positionData: ReplicaPositionData,
        private val articleId: Int? = null,
        private val searchBoxes: ReplicaSearchBoxes? = null,
        val appSharingEnabled: Boolean = false,
        val continuousMode: Boolean = false,
        val prevPubLoading: Boolean = false,
        val nextPubLoading: Boolean = false
    ) : ReplicaScreenState {

        /**
         * A negative first page yields the advert label. A differing last page gives a range, so 4
         * and 5 format "4-5". A null or equal last page formats the single number.
         */
        private fun pageNumberString(resources: Resources, firstPage: Int, lastPage: Int?): String {
            return if (firstPage < 0) {
                resources.getString(R.string.replica_page_advert_label)
            } else if (lastPage != null && firstPage != lastPage) {
                resources.getString(R.string.pagenum_format, "$firstPage-$lastPage")
            } else {
                resources.getString(R.string.pagenum_format, firstPage.toString())
            }
        }

        /**
         * Retrieves the adapter position associated with the given Replica Screen Mode.
         *
         * @return The position of the Replica Screen, or position 0 if none is stored for the mode.
         */
        fun adapterPosition(mode: ReplicaScreenMode): ReplicaAdapterPosition {
            return positionData.positionByMode[mode] ?: ReplicaAdapterPosition(0)
        }

        /**
         * An explicitly set articleId always wins. Otherwise the article comes from the boxes of
         * the current page or spread. Interstitials and attachments give null, and so do pages
         * without boxes.
         */
        fun currentArticleId(mode: ReplicaScreenMode): Int? {
            articleId?.let { return it }
            val pages = when (val replicaItem = currentReplicaItem(mode)) {
                is ReplicaPageItem -> listOf(replicaItem.page)
                is ReplicaSpreadItem -> replicaItem.spread.pages
                else -> return null
            }
            // Picks the article of the box with the largest area
            var largestArea = 0.0
            var largestArticleId: Int? = null
            for (page in pages) {
                for (box in page.boxes) {
                    val area = box.width * box.height
                    // The null check makes the first box the initial pick. Strict ">" keeps the
                    // earlier box on ties. For example, boxes of 10x20 (200) and 15x15 (225)
                    // choose the second box's article.
                    if (largestArticleId == null || area > largestArea) {
                        largestArticleId = box.articleId
                        largestArea = area
                    }
                }
            }
            return largestArticleId
        }

        /**
         * The page and spread positions are read independently. The result is 0 when either
         * current item has an unexpected type or the page is not in the spread.
         */
        fun currentPageIndexInSpread(): Int {
            val pageItem = currentReplicaItem(ReplicaScreenMode.Page) as? ReplicaPageItem ?: return 0
            val spreadItem = currentReplicaItem(ReplicaScreenMode.Spread) as? ReplicaSpreadItem ?: return 0
            val index = spreadItem.spread.indexOf(pageItem.page)
            return if (index < 0) 0 else index
        }

        /**
         * List indexing throws if the stored position is past the list. error() throws
         * IllegalStateException if the item's publication has no entry in data.publicationsData.
         */
        fun currentPublicationData(mode: ReplicaScreenMode): ReplicaScreenData.PublicationData {
            val position = adapterPosition(mode)
            return getPublicationData(replicaItems(mode)[position.value].publicationId)
                ?: error("Current publication data should not be null. Adapter position: $position")
        }

        /**
         * There is no bounds check here, unlike pageNumberLabel, which uses getOrNull.
         */
        fun currentReplicaItem(mode: ReplicaScreenMode): ReplicaItem {
            return replicaItems(mode)[adapterPosition(mode).value]
        }

        fun getPublicationData(publicationId: IssueIdentifier): ReplicaScreenData.PublicationData? {
            return data.publicationsData[publicationId]
        }

        /**
         * Search boxes are returned only for the item they belong to. They must match on
         * publication and page, and for spreads also on spreadId with the page inside first..last
         * inclusive.
         */
        fun getSearchBoxes(item: ReplicaItem): ReplicaSearchBoxes? {
            val boxes = searchBoxes
            return when (item) {
                is ReplicaPageItem -> boxes?.takeIf {
                    it.issueIdentifier == item.publicationId && it.pageNumber == item.page.pageNumber
                }
                is ReplicaSpreadItem -> boxes?.takeIf {
                    it.issueIdentifier == item.publicationId && it.spreadId == item.spread.partialId &&
                            it.pageNumber in item.spread.firstPageNumber..item.spread.lastPageNumber
                }
                is InterstitialItem -> null
                is ReplicaAttachmentItem -> null
            }
        }

        fun isSecondaryReadingMode(mode: ReplicaScreenMode): Boolean {
            val issue = currentPublicationData(mode).issue
            // Both conditions are required: IssueUtil must resolve the issue's default view to
            // HTML, and the issue must actually have HTML.
            return with(IssueUtil) { issue.determineDefaultView() } == ReadingMode.HTML && issue.hasHtml()
        }

        fun nextButtonEnabled(mode: ReplicaScreenMode): Boolean {
            // On an empty list lastIndex is -1, so this is false even at position 0.
            return adapterPosition(mode) < replicaItems(mode).lastIndex
        }

        fun nextLoadingVisible(mode: ReplicaScreenMode): Boolean {
            // The indicator shows only while the next publication is loading and the position is
            // at or past the last item.
            return nextPubLoading && adapterPosition(mode) >= replicaItems(mode).lastIndex
        }

        fun pageNumberLabel(res: Resources, mode: ReplicaScreenMode): String {
            // getOrNull turns an out-of-range position into null. That case falls to the read_more
            // label, which attachment items also get.
            return when (val item = replicaItems(mode).getOrNull(adapterPosition(mode).value)) {
                is ReplicaPageItem -> pageNumberString(res, item.page.pageNumber, null)
                is ReplicaSpreadItem -> pageNumberString(res, item.spread.firstPageNumber, item.spread.lastPageNumber)
                is InterstitialItem -> res.getString(R.string.replica_page_advert_label)
                else -> res.getString(R.string.read_more)
            }
        }

        fun prevButtonEnabled(mode: ReplicaScreenMode): Boolean = adapterPosition(mode) > 0

        fun prevLoadingVisible(mode: ReplicaScreenMode): Boolean {
            // The indicator shows only while the previous publication is loading and the position
            // is at the very first item.
            return prevPubLoading && adapterPosition(mode).value == 0
        }

        fun replicaItems(mode: ReplicaScreenMode): List<ReplicaItem> {
            return data.allItems(mode)
        }

        fun shareSpreadEnabled(mode: ReplicaScreenMode): Boolean {
            // Sharing requires the app flag, a shareable issue and a title that allows spread
            // sharing. A null title gives false.
            return appSharingEnabled && currentPublicationData(mode).let {
                it.issue.isShareable && it.title?.isSpreadSharingAllowed() == true
            }
        }
    }
}
