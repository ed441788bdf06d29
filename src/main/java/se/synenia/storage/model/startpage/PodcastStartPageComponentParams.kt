/*
 * Holds the settings of a podcast start page component decoded from snake_case keys: which
 * channels and how many episodes to show, display texts, and color strings.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to it: a payload with only
 * podcast_channel_ids yields episodesLimit 30 and null texts and colors. An absent includeElements
 * stays null, not an empty list, and colors and sortOrder stay unchecked strings.
 */
@Serializable
data class PodcastStartPageComponentParams(
    val header: String? = null,
    val description: String? = null,
    @SerialName("podcast_channel_ids") val podcastChannelIds: List<Long> = listOf(),
    @SerialName("sort_order") val sortOrder: String? = null,
    @SerialName("episodes_limit") val episodesLimit: Int = 30,
    @SerialName("include_elements") val includeElements: List<String>? = null,

    // Color parameters
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("header_text_color") val headerTextColor: String? = null,
    @SerialName("description_text_color") val descriptionTextColor: String? = null,
    @SerialName("play_icon_color") val playIconColor: String? = null,
    @SerialName("queue_icon_color") val queueIconColor: String? = null,
    @SerialName("podcast_episode_background_color") val podcastEpisodeBackgroundColor: String? = null,
    @SerialName("podcast_image_background_color") val podcastImageBackgroundColor: String? = null,
    @SerialName("text_label_color") val textLabelColor: String? = null,
    @SerialName("episode_name_text_color") val episodeNameTextColor: String? = null,
    @SerialName("podcasts_link_text_color") val podcastsLinkTextColor: String? = null,

    // Interactive element text
    @SerialName("podcasts_link_text") val podcastsLinkText: String? = null
)
