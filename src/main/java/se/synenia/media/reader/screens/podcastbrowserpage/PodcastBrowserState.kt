package se.synenia.media.reader.screens.podcastbrowserpage

/**
 * The podcast browser's state: the channels shown, whether they are loading and whether the
 * audio player is shown (hidden while scrolling down).
 */
data class PodcastBrowserState(
    val isLoading: Boolean = false,
    val podcastChannels: List<PodcastChannelItem> = emptyList(),
    val showMediaPlayer: Boolean = true,
)
