package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stored params of the latest-issue header component.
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
)
