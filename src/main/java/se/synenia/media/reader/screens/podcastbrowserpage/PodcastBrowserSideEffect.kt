/*
 * One-off events the browser emits for the UI: open a channel, show a string-resource error, or go
 * back.
 */
package se.synenia.media.reader.screens.podcastbrowserpage

import androidx.annotation.StringRes

sealed interface PodcastBrowserSideEffect {

    data class OpenPodcast(val podcast: PodcastChannelItem) : PodcastBrowserSideEffect
    data class ShowError(@StringRes val textRes: Int) : PodcastBrowserSideEffect
    data object BackPressed : PodcastBrowserSideEffect
}
