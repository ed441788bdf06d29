/*
 * Settings of the single-issue start-page component. They are decoded either by
 * kotlinx.serialization through the serial names or from an untyped map through fromMap, and both
 * paths fall back to the same defaults.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Params of the single-issue component: one issue (issue_uid) of the given titles.
 */
@Serializable
data class SingleIssueStartPageComponentParams(
    val titles: List<Int> = emptyList(),
    @SerialName("issue_uid") val issueId: String? = null,
    val header: String? = null,
    @SerialName("subheader") val subHeader: String? = null,
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("header_text_color") val textColorHeader: String? = null,
    @SerialName("subheader_text_color") val textColorSubheader: String? = null,
    @SerialName("body_text_color") val textColorBody: String? = null,
    @SerialName("button_color") val buttonColor: String? = null,
    @SerialName("show_issue_download_button") val showIssueDownloadButton: Boolean = false,
) {
    companion object {
        /**
         * Reads the same keys as the serial names from an untyped map; a null map gives all
         * defaults.
         */
        fun fromMap(map: Map<String, Any?>?): SingleIssueStartPageComponentParams {
            // A null map returns the no-argument instance, so titles is empty and
            // showIssueDownloadButton is false.
            if (map == null) return SingleIssueStartPageComponentParams()
            // The casts differ by field. titles and showIssueDownloadButton use safe casts and
            // fall back to their defaults. The string fields use plain casts, so a number under
            // "header" throws ClassCastException. The List<Int> cast checks only that the value is
            // a List, not what its elements are.
            return SingleIssueStartPageComponentParams(
                titles = (map["titles"] as? List<Int>) ?: emptyList(),
                issueId = map["issue_uid"] as String?,
                header = map["header"] as String?,
                subHeader = map["subheader"] as String?,
                backgroundColor = map["background_color"] as String?,
                textColorHeader = map["header_text_color"] as String?,
                textColorSubheader = map["subheader_text_color"] as String?,
                textColorBody = map["body_text_color"] as String?,
                buttonColor = map["button_color"] as String?,
                showIssueDownloadButton = map["show_issue_download_button"] as? Boolean ?: false,
            )
        }
    }
}
