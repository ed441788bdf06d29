/*
 * Holds the settings of a podcast start-page component read from JSON: header and description
 * text, which podcast channels to show, how to sort and cap their episodes, optional element names
 * to include, and colour strings plus link text for styling.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the read. Every field has a Kotlin default, so
 * a caller may omit any argument: strings and includeElements are null, podcastChannelIds is empty
 * and episodesLimit is 30.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PodcastStartPageComponentParams constructor(
    @JsonProperty("header") val header: String? = null,
    @JsonProperty("description") val description: String? = null,
    @JsonProperty("podcast_channel_ids") val podcastChannelIds: List<Long> = emptyList(),
    @JsonProperty("sort_order") val sortOrder: String? = null,
    @JsonProperty("episodes_limit") val episodesLimit: Int = 30,
    @JsonProperty("include_elements") val includeElements: List<String>? = null,
    @JsonProperty("background_color") val backgroundColor: String? = null,
    @JsonProperty("header_text_color") val headerTextColor: String? = null,
    @JsonProperty("description_text_color") val descriptionTextColor: String? = null,
    @JsonProperty("play_icon_color") val playIconColor: String? = null,
    @JsonProperty("queue_icon_color") val queueIconColor: String? = null,
    @JsonProperty("podcast_episode_background_color") val podcastEpisodeBackgroundColor: String? = null,
    @JsonProperty("podcast_image_background_color") val podcastImageBackgroundColor: String? = null,
    @JsonProperty("text_label_color") val textLabelColor: String? = null,
    @JsonProperty("episode_name_text_color") val episodeNameTextColor: String? = null,
    @JsonProperty("podcasts_link_text_color") val podcastsLinkTextColor: String? = null,
    @JsonProperty("podcasts_link_text") val podcastsLinkText: String? = null
)
