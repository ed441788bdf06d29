/*
 * Holds the podcast details screen state; the defaults describe an empty podcast that still has
 * more episodes to load.
 */
package se.synenia.media.reader.screens.podcastdetails

/**
 * showPremiumLabel has no default, so every construction must pass it explicitly.
 */
data class PodcastDetailsState(
    val loadingEpisodes: Boolean = false,
    val hasMoreEpisodes: Boolean = true,
    val id: String = "",
    val title: String = "",
    val showMediaPlayer: Boolean = true,
    val isLatestEpisodePlaying: Boolean = false,
    val publication: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val audioUrl: String = "",
    val showPremiumLabel: Boolean,
    val episodes: List<PodcastEpisodeItem> = emptyList()
)
