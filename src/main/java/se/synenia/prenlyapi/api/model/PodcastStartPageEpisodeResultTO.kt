/*
 * Jackson model of the episodes listed by a podcast start page component: a wrapper holding
 * episodes, each naming its channel by slug and carrying its audio.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.LocalDate

/**
 * An absent episodes field reads as an empty list.
 */
data class PodcastStartPageEpisodeResultTO(
    @JsonProperty("episodes") val episodes: List<PodcastStartPageEpisodeTO> = emptyList()
)

/**
 * Unlike PodcastEpisodeTO, audio here is non-null and the date key is publish_date; slug,
 * channel_slug, publish_date and audio are all required.
 */
data class PodcastStartPageEpisodeTO(
    @JsonProperty("slug") val slug: String,
    @JsonProperty("guid") val guid: String?,
    @JsonProperty("channel_slug") val channelSlug: String,
    @JsonProperty("channel_title") val channelTitle: String?,
    @JsonProperty("cover_image_url") val coverImageUrl: String?,
    @JsonProperty("title") val title: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("category") val category: String?,
    @JsonProperty("publish_date") val publishDate: LocalDate,
    @JsonProperty("episode_number") val episodeNumber: Int?,
    @JsonProperty("is_premium") val isPremium: Boolean = false,
    @JsonProperty("show_premium_label") val showPremiumLabel: Boolean = false,
    @JsonProperty("audio") val audio: AudioTO,
    @JsonProperty("audio_url") val audioUrl: String?
)
