/*
 * Immutable state whose defaults mean not loading, player shown and no episode.
 */
package se.synenia.media.reader.screens.podcastepisode

data class PodcastEpisodeState(
    val loading: Boolean = false,
    val showMediaPlayer: Boolean = true,
    val episode: PodcastEpisodeItem? = null,
)
