/*
 * Holds the display settings of the latest-issue header and can be filled in two ways.
 * kotlinx.serialization fills it from the JSON keys given in the SerialName annotations, and
 * fromMap fills it from a map that was already parsed. Both paths give a default for every missing
 * key, so empty input produces the all-default object.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Params of the latest-issue header component ("issue-header").
 */
@Serializable
data class LatestIssueParams(
    val header: String? = null,
    val subheader: String? = null,
    val titles: List<Int> = emptyList(),
    @SerialName("issue_uid") val issueId: String? = null,
    val logotype: String? = null,
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("description_background_color") val descriptionBackgroundColor: String? = null,
    @SerialName("primary_text_color") val primaryTextColor: String? = null,
    @SerialName("secondary_text_color") val secondaryTextColor: String? = null,
    @SerialName("button_background_color") val buttonBackroundColor: String? = null,
    @SerialName("button_text_color") val buttonTextColor: String? = null,
    @SerialName("button_text") val buttonText: String? = null,
    @SerialName("show_issue_download_button") val showIssueDownloadButton: Boolean = false,
) {
    companion object {
        /**
         * Reads the same keys as the serial names from an untyped map (a title group's child
         * component); a null map gives all defaults.
         */
        fun fromMap(map: Map<String, Any?>?): LatestIssueParams {
            // Checked first, so the map reads below need no null handling.
            if (map == null) return LatestIssueParams()
            // String fields use a plain nullable cast, which throws ClassCastException when a key
            // holds a non-string value. titles and the download flag use safe casts that fall back
            // to an empty list and false. Because of type erasure, the titles cast only checks
            // that the value is a List, not that its elements are Ints.
            return LatestIssueParams(
                header = map["header"] as String?,
                subheader = map["subheader"] as String?,
                titles = (map["titles"] as? List<Int>) ?: emptyList(),
                issueId = map["issue_uid"] as String?,
                logotype = map["logotype"] as String?,
                backgroundColor = map["background_color"] as String?,
                descriptionBackgroundColor = map["description_background_color"] as String?,
                primaryTextColor = map["primary_text_color"] as String?,
                secondaryTextColor = map["secondary_text_color"] as String?,
                buttonBackroundColor = map["button_background_color"] as String?,
                buttonTextColor = map["button_text_color"] as String?,
                buttonText = map["button_text"] as String?,
                showIssueDownloadButton = map["show_issue_download_button"] as? Boolean ?: false,
            )
        }
    }
}
