/*
 * Holds the settings of a start-page carousel, which are filled either by kotlinx.serialization
 * from mostly snake_case keys or by fromMap from a loosely typed map. The settings cover texts,
 * title selection by id, user-preferred and favorite titles, a paging window (start index, limit,
 * day range), colors and a size. The size string is read back through sizeEnum, so the stored text
 * and the enum can disagree only through that mapping.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CarouselStartPageComponentParams(
    val header: String? = null,
    val description: String? = null,

    @SerialName("issue_header")
    val cellHeader: String? = null,

    @SerialName("issue_subheader")
    val cellSubheader: String? = null,

    val titles: List<Int> = emptyList(),

    @SerialName("use_user_preferred_title")
    val useUserPreferredTitle: Boolean = false,

    @SerialName("show_parts_for_user_preferred_title")
    val showPartsForUserPreferredTitle: Boolean = false,

    @SerialName("show_inserts_for_user_preferred_title")
    val showInsertsForUserPreferredTitle: Boolean = false,

    @SerialName("start_index")
    val startIndex: Int = 0,

    @SerialName("limit")
    val issueLimit: Int = 0,

    @SerialName("number_of_days")
    val numberOfDays: Int = 0,

    @SerialName("start_day")
    val startDay: Int = 0,

    val issues: List<IssueFilter>? = null,

    @SerialName("background_color")
    val backgroundColor: String? = null,

    val backgroundColorCell: String? = null,

    @SerialName("header_text_color")
    val textColorHeader: String? = null,

    @SerialName("description_text_color")
    val textColorDescription: String? = null,

    @SerialName("cell_text_color")
    val textColorCell: String? = null,

    @SerialName("cell_header_text_color")
    val textColorCellHeader: String? = null,

    @SerialName("cell_subheader_text_color")
    val textColorCellSubheader: String? = null,

    val size: String? = "medium",

    @SerialName("show_parts_for_titles")
    val showPartsForTitles: Set<Int>? = null,

    @SerialName("show_inserts_for_titles")
    val showInsertsForTitles: Set<Int>? = null,

    @SerialName("use_favorite_titles")
    val useFavoriteTitles: Boolean = false,

    @SerialName("show_parts_for_favorite_titles")
    val showPartsForFavoriteTitles: Boolean = false,

    @SerialName("show_inserts_for_favorite_titles")
    val showInsertsForFavoriteTitles: Boolean = false,

    @SerialName("show_issue_download_button")
    val showIssueDownloadButton: Boolean = false,

    @SerialName("count_issues_per_title")
    val countIssuesPerTitle: Boolean = false
) {
    // fromMap uses the same key names as the serializer, except the cell background, which it
    // reads from "cell_background_color" rather than the "backgroundColorCell" key the serializer
    // uses.
    companion object {
        /**
         * fromMap covers only part of the fields: parts-for-titles, favorites, issues and the
         * parts/inserts sets other than inserts-for-titles keep their constructor defaults. An
         * absent "size" keeps the serialized default "medium".
         */
        fun fromMap(map: Map<String, Any?>?): CarouselStartPageComponentParams {
            // A null map gives the all-default instance, the same result as deserializing an empty
            // object.
            if (map == null) {
                return CarouselStartPageComponentParams()
            }
            // The plain casts (as String?, as Int?, as Boolean?) accept only an absent value, a
            // null or the exact type, so a Long such as 5L under "limit" throws
            // ClassCastException. The lists use as?, so a non-list gives the fallback, but their
            // element types are not checked. When "show_inserts_for_titles" is absent, the result
            // is an empty set, not the null that the constructor default gives.
            return CarouselStartPageComponentParams(
                header = map["header"] as String?,
                cellHeader = map["issue_header"] as String?,
                cellSubheader = map["issue_subheader"] as String?,
                description = map["description"] as String?,
                titles = map["titles"] as? List<Int> ?: emptyList(),
                startIndex = map["start_index"] as Int? ?: 0,
                numberOfDays = map["number_of_days"] as Int? ?: 0,
                countIssuesPerTitle = map["count_issues_per_title"] as Boolean? ?: false,
                issueLimit = map["limit"] as Int? ?: 0,
                startDay = map["start_day"] as Int? ?: 0,
                showInsertsForUserPreferredTitle = map["show_inserts_for_user_preferred_title"] as Boolean? ?: false,
                showPartsForUserPreferredTitle = map["show_parts_for_user_preferred_title"] as Boolean? ?: false,
                useUserPreferredTitle = map["use_user_preferred_title"] as Boolean? ?: false,
                showIssueDownloadButton = map["show_issue_download_button"] as Boolean? ?: false,
                backgroundColor = map["background_color"] as String?,
                backgroundColorCell = map["cell_background_color"] as String?,
                textColorHeader = map["header_text_color"] as String?,
                textColorDescription = map["description_text_color"] as String?,
                textColorCell = map["cell_text_color"] as String?,
                textColorCellHeader = map["cell_header_text_color"] as String?,
                textColorCellSubheader = map["cell_subheader_text_color"] as String?,
                size = map["size"] as String? ?: "medium",
                showInsertsForTitles = (map["show_inserts_for_titles"] as? List<Int>)?.toSet() ?: emptySet()
            )
        }
    }

    // Missing or unrecognised sizes fall back to xlarge
    val sizeEnum: CarouselSize
        get() = when (size) {
            "medium" -> CarouselSize.medium
            "small" -> CarouselSize.small
            "large" -> CarouselSize.large
            else -> CarouselSize.xlarge
        }
}
