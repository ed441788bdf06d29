/*
 * Models the three states a start-page carousel can be in: loading with a placeholder, empty, or
 * filled with data. The data state holds the items, the issue filters, the header, description and
 * item text with their colors, the size and the background. It also holds an optional issue
 * awaiting removal, and a confirm dialog is shown exactly when that issue is set. Each item
 * derives its own identifiers from its title id, uid, part id and optional main publication.
 */
package se.synenia.media.reader.widget.startpage

import org.joda.time.LocalDate
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.startpage.CarouselSize
import se.synenia.prenly.domain.model.startpage.IssueFilter

sealed interface CarouselComponentModel {
    data class Loading(val placeholderResourceId: Int): CarouselComponentModel
    data object Empty : CarouselComponentModel

    data class Data(
        val carouselItems: List<CarouselItem>,
        val issueFilters: List<IssueFilter>,
        val headerToFormat: String,
        val headerTextColor: ColorConfiguration,
        val headerTitlePart: String,
        val description: String?,
        val descriptionTextColor: ColorConfiguration,
        val carouselSize: CarouselSize,
        val carouselBackground: ColorConfiguration,
        val itemHeader: String?,
        val itemHeaderTextColor: ColorConfiguration,
        val itemSubHeader: String?,
        val itemSubHeaderTextColor: ColorConfiguration,
        val itemTextColor: String?,
        val itemBackgroundColor: ColorConfiguration,
        val currentlyRemovingItem: IssueIdentifier? = null,
        ): CarouselComponentModel {
        /**
         * Leaving currentlyRemovingItem at its default of null hides the dialog, so clearing that
         * field is what dismisses it.
         */
        val displayConfirmRemoveDialog: Boolean
            get() = currentlyRemovingItem != null

        data class CarouselItem(
            val uid: String,
            val publicationDate: LocalDate?,
            val titleId: Int,
            val publicationName: String?,
            val thumbnail: Media?,
            val downloadStatus: DownloadStatus,
            val titleName: String,
            val mainPublicationIdentifier: IssueIdentifier? = null,
            val partId: Int? = 1,
            val displayLoading: Boolean = false
        ) {
            /**
             * This is built from titleId and uid only, so different parts of one issue share it,
             * while idWithinComponent keeps them apart.
             */
            val issueIdentifier = IssueIdentifier(titleId, uid)
            /**
             * For example, titleId 7, uid "x" and part 2 give "7:2:x", and with a main publication
             * of title 5, issue "a" the result is "5:a:7:2:x". A partId of null gives "7:x", the
             * same as part 1.
             */
            val idWithinComponent = mainPublicationKeyPart(mainPublicationIdentifier) + titleId + ":" + partId() + uid

            // Items of an inserted issue are keyed under their main publication: "titleId:issueId:"
            private fun mainPublicationKeyPart(main: IssueIdentifier?): String {
                return if (main != null) "${main.titleId}:${main.issueId}:" else ""
            }

            // Part 1 is the default part and is left out of the id
            private fun partId(): String {
                return if (partId != null && partId != 1) "$partId:" else ""
            }

            sealed interface DownloadStatus {
                data object Downloaded: DownloadStatus
                data object DownloadInProgress: DownloadStatus
                data object DownloadAvailable: DownloadStatus
                data object DownloadDisabled: DownloadStatus
            }
        }
    }
}
