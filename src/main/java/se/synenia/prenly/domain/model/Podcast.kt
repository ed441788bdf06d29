package se.synenia.prenly.domain.model

/**
 * A podcast channel.
 */
data class Podcast(
    val id: Long,
    val slug: String,
    val title: String,
    val author: String?,
    val description: String?,
    val imageUrl: String?,
    val coverImageUrl: String?,
    val isPremium: Boolean,
    val showPremiumLabel: Boolean,
    val episodeCount: Int,
)
