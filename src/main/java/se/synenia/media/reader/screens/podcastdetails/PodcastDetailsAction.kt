/*
 * Actions sent from the details screen: load the next episodes, play or pause the latest episode,
 * play, pause, queue or unqueue one episode, open an episode, and report the scroll direction.
 */
package se.synenia.media.reader.screens.podcastdetails

/**
 * What the podcast details screen asks its view model to do. Episodes are named by their id.
 */
sealed interface PodcastDetailsAction {
    data object LoadMoreEpisodes : PodcastDetailsAction

    data object PlayLatestEpisode : PodcastDetailsAction

    data object PauseLatestEpisode : PodcastDetailsAction

    /**
     * Besides the id it carries the episode's nullable audio url, title and duration; QueueEpisode
     * carries the same four fields.
     */
    data class PlayEpisode(
        val episodeId: String,
        val audioUrl: String?,
        val episodeTitle: String?,
        val episodeDuration: Int?,
    ) : PodcastDetailsAction

    data class PauseEpisode(val episodeId: String) : PodcastDetailsAction

    data class QueueEpisode(
        val episodeId: String,
        val audioUrl: String?,
        val episodeTitle: String?,
        val episodeDuration: Int?,
    ) : PodcastDetailsAction

    data class RemoveQueuedEpisode(val episodeId: String) : PodcastDetailsAction

    data class OpenEpisodeScreen(val episodeId: String) : PodcastDetailsAction

    /**
     * Only the direction is reported, not a distance.
     */
    data class ScreenScrolled(val isScrollingDown: Boolean) : PodcastDetailsAction
}
