package se.synenia.media.reader.widget.startpage.podcast.state

/**
 * What the podcast component asks its host to do.
 */
sealed interface PodcastComponentSideEffect {
    /** The episode needs a logged-in user with access. */
    data object Authenticate : PodcastComponentSideEffect
}
