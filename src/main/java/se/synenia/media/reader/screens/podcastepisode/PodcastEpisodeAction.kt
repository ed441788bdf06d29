/*
 * Podcast episode screen actions: a scroll event carrying its direction, plus four argument-free
 * play, pause and queue commands.
 */
package se.synenia.media.reader.screens.podcastepisode

interface PodcastEpisodeAction {
    data class ScreenScrolled(val isScrollingDown: Boolean) : PodcastEpisodeAction

    data object PlayEpisode : PodcastEpisodeAction

    data object PauseEpisode : PodcastEpisodeAction

    data object QueueEpisode : PodcastEpisodeAction

    data object RemoveQueuedEpisode : PodcastEpisodeAction
}
