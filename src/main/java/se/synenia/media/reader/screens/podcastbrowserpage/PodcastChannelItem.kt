package se.synenia.media.reader.screens.podcastbrowserpage

/**
 * One podcast channel in the browser list; the slug identifies it.
 */
data class PodcastChannelItem(
    val slug: String,
    val title: String,
    val author: String?,
    val description: String?,
    val showPremiumLabel: Boolean,
    val coverImageUrl: String?,
)
