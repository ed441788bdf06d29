package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.LocalDate

/**
 * audio_url is null for premium episodes; their audio comes from the episode audio endpoint.
 */
data class PodcastEpisodeTO(
    @JsonProperty("slug") val slug: String,
    @JsonProperty("guid") val guid: String?,
    @JsonProperty("podcast_slug") val podcastSlug: String,
    @JsonProperty("podcast_title") val podcastTitle: String?,
    @JsonProperty("podcast_cover_image_url") val podcastCoverImageUrl: String?,
    @JsonProperty("title") val title: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("category") val category: String?,
    @JsonProperty("publication_date") val publicationDate: LocalDate,
    @JsonProperty("episode_number") val episodeNumber: Int?,
    @JsonProperty("image_url") val imageUrl: String?,
    @JsonProperty("is_premium") val isPremium: Boolean = false,
    @JsonProperty("show_premium_label") val showPremiumLabel: Boolean = false,
    @JsonProperty("duration") val duration: Int = 0,
    @JsonProperty("audio") val audio: AudioTO?,
    @JsonProperty("audio_url") val audioUrl: String?
)
