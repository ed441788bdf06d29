/*
 * Carries the settings for a podcast start-page component, decoded from snake_case JSON keys, and
 * turns the free-form sort order string into a SortOrderType with a fallback.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take the defaults below: an empty channel list, an episode limit of 30 and null for
 * every other field; colours stay unparsed strings.
 */
@Serializable
data class PodcastStartPageComponentParams(
    val header: String? = null,
    val description: String? = null,
    @SerialName("podcast_channel_ids") val podcastChannelIds: List<Long> = emptyList(),
    @SerialName("sort_order") val sortOrder: String? = null,
    @SerialName("episodes_limit") val episodesLimit: Int = 30,
    @SerialName("include_elements") val includeElements: List<String>? = null,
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
    @SerialName("podcasts_link_text") val podcastsLinkText: String? = null,
) {
    /**
     * Has no backing field, so serialization ignores it, and it is recomputed on each read by
     * matching sortOrder against each entry's value; a null or unmatched sortOrder yields
     * PUBLISH_DATE_DESC.
     */
    val sortOrderType:SortOrderType
        get() = SortOrderType.entries.firstOrNull { it.value == sortOrder } ?: SortOrderType.PUBLISH_DATE_DESC
}
