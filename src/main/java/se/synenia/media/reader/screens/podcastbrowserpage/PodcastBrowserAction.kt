/*
 * Closed set of user events the podcast browser screen reports: scroll direction, a tapped channel
 * item, refresh, and back.
 */
package se.synenia.media.reader.screens.podcastbrowserpage

sealed interface PodcastBrowserAction {

    data class ScreenScrolled(val isScrollingDown: Boolean) : PodcastBrowserAction
    data class ItemClicked(val podcastItem: PodcastChannelItem) : PodcastBrowserAction
    data object Refresh : PodcastBrowserAction
    data object BackPressed : PodcastBrowserAction
}
