package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stored params of the single-issue component.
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
)
