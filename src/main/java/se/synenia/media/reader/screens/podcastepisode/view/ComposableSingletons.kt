/*
 * Holds a Compose preview lambda that builds a PodcastEpisodeState around one hard-coded,
 * not-playing episode and renders it with TabletContent. The back and episode-action callbacks do
 * nothing, so the preview shows the layout only.
 */
package se.synenia.media.reader.screens.podcastepisode.view

import androidx.compose.runtime.Composable
import kotlin.time.Duration.Companion.minutes
import org.joda.time.LocalDate

import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeItem
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeState

/**
 * The lambda is held in a val, so the same instance is returned on every access.
 */
internal object ComposableSingletons {
    // Sample tablet layout with a single fixed episode
    val tabletContentPreview: @Composable () -> Unit = {
        val podcast = PodcastEpisodeState(
            item = PodcastEpisodeItem(
                id = "1",
                date = LocalDate(2022, 4, 16),
                duration = 19.minutes,
                title = "Episode 1",
                publicationName = "Publication",
                description = "Description 1",
                imageUrl = "https://via.placeholder.com/150",
                audioUrl = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3",
                isPlaying = false
            )
        )
        TabletContent(
            state = podcast,
            onBackClicked = {},
            onEpisodeAction = {}
        )
    }
}
