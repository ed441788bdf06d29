/*
 * Closed set of events, either Authenticate or ShowError carrying an Int textRes.
 */
package se.synenia.media.reader.screens.podcastepisode

sealed interface PodcastEpisodeSideEffect {
    data object Authenticate : PodcastEpisodeSideEffect
    data class ShowError(
        val textRes: Int,
    ) : PodcastEpisodeSideEffect
}
