/*
 * Jackson model of one podcast channel with its texts, images, premium flags and episode count.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * id and slug are the only required fields; both premium flags default to false and episode_count
 * to zero.
 */
data class PodcastTO(
    @JsonProperty("id") val id: Long,
    @JsonProperty("slug") val slug: String,
    @JsonProperty("title") val title: String?,
    @JsonProperty("author") val author: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("image_url") val imageUrl: String?,
    @JsonProperty("cover_image_url") val coverImageUrl: String?,
    @JsonProperty("is_premium") val isPremium: Boolean = false,
    @JsonProperty("show_premium_label") val showPremiumLabel: Boolean = false,
    @JsonProperty("episode_count") val episodeCount: Int = 0
)
