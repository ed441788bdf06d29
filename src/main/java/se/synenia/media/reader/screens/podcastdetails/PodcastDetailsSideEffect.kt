/*
 * Defines the one-off events a podcast details screen emits: request authentication, open an
 * episode, or show an error by string resource id.
 */
package se.synenia.media.reader.screens.podcastdetails

import se.synenia.prenly.domain.model.PodcastEpisode

sealed interface PodcastDetailsSideEffect {
    data object Authenticate : PodcastDetailsSideEffect
    /**
     * The episode may be null, so episodeId alone must be enough to identify it.
     */
    data class OpenEpisodeScreen(
        val podcastId: String,
        val podcastTitle: String,
        val podcastCoverImageUrl: String,
        val episodeId: String,
        val episode: PodcastEpisode?
    ) : PodcastDetailsSideEffect

    data class ShowError(val textRes: Int) : PodcastDetailsSideEffect
}
