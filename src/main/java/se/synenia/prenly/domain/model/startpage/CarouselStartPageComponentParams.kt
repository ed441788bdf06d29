/*
 * Holds the settings of a carousel start-page component, read either by kotlinx.serialization from
 * snake_case keys or by hand through fromMap from an untyped map using the same keys. Beyond plain
 * settings, the class turns the size string into a CarouselSize and answers, per title, whether
 * parts or inserts should be shown. Both paths build the same immutable data class. The one
 * difference is in the title-id sets: fromMap fills them with empty sets where deserialization
 * leaves them null.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CarouselStartPageComponentParams(
    @JvmField
    val header: String? = null,
    @JvmField
    val description: String? = null,
    @SerialName("issue_header")
    @JvmField
    val cellHeader: String? = null,
    @SerialName("issue_subheader")
    @JvmField
    val cellSubheader: String? = null,
    @JvmField
    val titles: List<Int> = emptyList(),
    @SerialName("use_user_preferred_title")
    @JvmField
    val useUserPreferredTitle: Boolean = false,
    @SerialName("show_parts_for_user_preferred_title")
    val showPartsForUserPreferredTitle: Boolean = false,
    @SerialName("show_inserts_for_user_preferred_title")
    val showInsertsForUserPreferredTitle: Boolean = false,
    @SerialName("start_index")
    @JvmField
    val startIndex: Int = 0,
    @SerialName("limit")
    @JvmField
    val issueLimit: Int = 0,
    @SerialName("number_of_days")
    @JvmField
    val numberOfDays: Int = 0,
    @SerialName("start_day")
    @JvmField
    val startDay: Int = 0,
    @SerialName("issues")
    @JvmField
    val issueFilters: List<IssueFilter>? = null,
    @SerialName("background_color")
    val backgroundColor: String? = null,
    @SerialName("cell_background_color")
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
    @SerialName("size")
    val size: String? = "medium",
    @SerialName("show_parts_for_titles")
    val showPartsForTitles: Set<Int>? = null,
    @SerialName("show_inserts_for_titles")
    val showInsertsForTitles: Set<Int>? = null,
    @SerialName("use_favorite_titles")
    @JvmField
    val useFavoriteTitles: Boolean = false,
    @SerialName("show_parts_for_favorite_titles")
    val showPartsForFavoriteTitles: Boolean = false,
    @SerialName("show_inserts_for_favorite_titles")
    val showInsertsForFavoriteTitles: Boolean = false,
    @SerialName("show_issue_download_button")
    @JvmField
    val showIssueDownloadButton: Boolean = false,
    @SerialName("count_issues_per_title")
    @JvmField
    val countIssuesPerTitle: Boolean = false,
) {
    // Matches the size string exactly, and null or any value other than small, medium or large
    // falls through to xlarge. For example, "Large" or null gives xlarge, not the medium default.
    val sizeEnum: CarouselSize
        get() = when (size) {
            "small" -> CarouselSize.small
            "medium" -> CarouselSize.medium
            "large" -> CarouselSize.large
            else -> CarouselSize.xlarge
        }
    // Returns true for every titleId once either the user-preferred or the favorite inserts flag
    // is set. Otherwise only ids in showInsertsForTitles count, and a null set counts as none.
    // With both flags false and the set {3, 7}, id 7 gives true and id 5 gives false.
    fun showInsertsForTitle(titleId: Int): Boolean {
        return showInsertsForUserPreferredTitle || showInsertsForFavoriteTitles || (showInsertsForTitles?.contains(element=titleId) ?: false)
    }
    // Same rule as showInsertsForTitle, using the parts flags and showPartsForTitles.
    fun showPartsForTitle(titleId: Int): Boolean {
        return showPartsForUserPreferredTitle || showPartsForFavoriteTitles || (showPartsForTitles?.contains(element=titleId) ?: false)
    }

    companion object {
        /**
         * Numbers and booleans read with as? fall back to 0 or false when they are missing or of
         * another type. Strings use a plain cast, so a non-string value under a string key throws
         * ClassCastException.
         */
        fun fromMap(map: Map<String, Any?>?, size: String? = null): CarouselStartPageComponentParams {
            // A null map gives the all-default instance, whose size stays medium even when a size
            // argument is passed.
            if (map == null) return CarouselStartPageComponentParams()
            // Missing or non-list titles become an empty list. The two set keys below are also
            // read as lists, deduplicated by toSet, and replaced by empty sets when absent.
            val titles = (map["titles"] as? List<Int>)
                ?: emptyList()
            val showInsertsForTitles = (map["show_inserts_for_titles"] as? List<Int>)?.toSet()
                ?: emptySet()
            val showPartsForTitles = (map["show_parts_for_titles"] as? List<Int>)?.toSet()
                ?: emptySet()

            // Size is chosen in order: the size argument, then the map's size key, then medium.
            // For example, fromMap(mapOf("size" to "large"), "small") yields small.
            return CarouselStartPageComponentParams(
                header = map["header"] as String?,
                description = map["description"] as String?,
                cellHeader = map["issue_header"] as String?,
                cellSubheader = map["issue_subheader"] as String?,
                titles = titles,
                startIndex = map["start_index"] as? Int ?: 0,
                numberOfDays = map["number_of_days"] as? Int ?: 0,
                countIssuesPerTitle = map["count_issues_per_title"] as? Boolean ?: false,
                issueLimit = map["limit"] as? Int ?: 0,
                startDay = map["start_day"] as? Int ?: 0,
                showInsertsForUserPreferredTitle = map["show_inserts_for_user_preferred_title"] as? Boolean ?: false,
                showPartsForUserPreferredTitle = map["show_parts_for_user_preferred_title"] as? Boolean ?: false,
                useFavoriteTitles = map["use_favorite_titles"] as? Boolean ?: false,
                showPartsForFavoriteTitles = map["show_parts_for_favorite_titles"] as? Boolean ?: false,
                showInsertsForFavoriteTitles = map["show_inserts_for_favorite_titles"] as? Boolean ?: false,
                useUserPreferredTitle = map["use_user_preferred_title"] as? Boolean ?: false,
                showIssueDownloadButton = map["show_issue_download_button"] as? Boolean ?: false,
                backgroundColor = map["background_color"] as String?,
                backgroundColorCell = map["cell_background_color"] as String?,
                textColorHeader = map["header_text_color"] as String?,
                textColorDescription = map["description_text_color"] as String?,
                textColorCell = map["cell_text_color"] as String?,
                textColorCellHeader = map["cell_header_text_color"] as String?,
                textColorCellSubheader = map["cell_subheader_text_color"] as String?,
                // Override map size with method param size!
                size = size ?: (map["size"] as String?) ?: "medium",
                showInsertsForTitles = showInsertsForTitles,
                showPartsForTitles = showPartsForTitles,
            )
        }

    }

}
