package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a JSON object that leaves out any key still decodes; with
 * kotlinx.serialization defaults, keys not declared here make decoding fail unless the Json
 * instance ignores unknown keys.
 */
@Serializable
data class ArticlesParams(
    val header: String? = null,
    val description: String? = null,
    @SerialName("titles") private val _titles: List<Int>? = null,

    @SerialName("issue_uid") val issueId: String? = null,
    @SerialName("show_audio_play_all") private val _showAudioPlayAll: Boolean? = null, // Play "all" button shown
    @SerialName("show_audio_play_and_queue") private val _showAudioPlayAndQueue: Boolean? = null, // Pair of play/queue icons shown

    @SerialName("background_color") val backgroundColor: String? = null, // Background color
    @SerialName("article_background_color") val articleBackgroundColor: String? = null, // Background color for articles
    @SerialName("article_image_background_color") val articleImageBackgroundColor: String? = null, // Background color for image

    @SerialName("header_text_color") val headerTextColor: String? = null, // Text color for header
    @SerialName("description_text_color") val descriptionTextColor: String? = null, // Text color for description

    @SerialName("article_label_text_color") val articleLabelTextColor: String? = null, // Text color for labels
    @SerialName("article_heading_text_color") val articleHeadingTextColor: String? = null, // Text color for headings
    @SerialName("article_excerpt_text_color") val articleExcerptTextColor: String? = null, // Text color for excerpts

    @SerialName("play_all_button_text_color") val playAllButtonTextColor: String? = null, // Text color for "play all"
    @SerialName("play_icon_color") val playIconColor: String? = null, // Color of play icon
    @SerialName("queue_icon_color") val queueIconColor: String? = null, // Color of queue icon
) {
    // Return the parsed values, with null mapped to a default
    val titles: List<Int>
        get() = _titles ?: emptyList()

    // Both a missing key and an explicit JSON null hide the button, so it shows only when the
    // payload sends true.
    val showAudioPlayAll: Boolean
        get() = _showAudioPlayAll == true

    // Same rule as showAudioPlayAll: absent or null means false, so the play/queue icons stay
    // hidden unless explicitly enabled.
    val showAudioPlayAndQueue: Boolean
        get() = _showAudioPlayAndQueue == true
}
