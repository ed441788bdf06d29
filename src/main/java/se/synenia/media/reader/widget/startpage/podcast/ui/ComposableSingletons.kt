/*
 * Supplies a preview lambda that builds a podcast component state from placeholder data and passes
 * it to PodcastComponent. The loop fills the list with numbered items whose identifiers come from
 * fresh random UUIDs and whose dates come from the current day, so these values differ each time
 * the lambda runs. Alternate items flip their boolean flags, so the preview shows both values of
 * each flag.
 */
package se.synenia.media.reader.widget.startpage.podcast.ui

import androidx.compose.runtime.Composable
import kotlin.time.Duration.Companion.hours
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import org.joda.time.LocalDate
import se.synenia.media.reader.widget.startpage.ArticleItemData
import se.synenia.media.reader.widget.startpage.podcast.entity.PodcastEpisodeItem
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentState
import se.synenia.prenly.domain.model.Audio
import se.synenia.prenly.domain.model.PodcastEpisode
import se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams

/**
 * The opt-in is required because the kotlin.uuid Uuid API is marked experimental; without it the
 * Uuid.random calls would not compile.
 */
@OptIn(ExperimentalUuidApi::class)
internal object ComposableSingletons {
    // Renders the podcast component with generated sample episodes.
    val podcastComponentPreview: @Composable () -> Unit = {
        val params = PodcastStartPageComponentParams(
            "Header",
            "Podcast component description"
        )
        val episodes = ArrayList<PodcastEpisodeItem>(10)
        for (i in 0..10) {
            // Index parity drives the boolean fields set from even below: indices 0, 2, 4 set them
            // true, and 1, 3, 5 set them false.
            val even = i % 2 == 0
            // Each item also embeds a PodcastEpisode that reuses the same numbered title and
            // description text.
            episodes.add(
                PodcastEpisodeItem(
                    Uuid.random().toString(),
                    Uuid.random().toString(),
                    Uuid.random().toString(),
                    "Podcast title $i",
                    null,
                    LocalDate.now(),
                    5.hours,
                    "Title $i",
                    LocalDate.now(),
                    "Description $i",
                    ArticleItemData.AudioStatus.Available,
                    ArticleItemData.AudioQueueStatus.Available,
                    false,
                    even,
                    null,
                    null,
                    PodcastEpisode(
                        Uuid.random().toString(),
                        Uuid.random().toString(),
                        "Title $i",
                        "Description $i",
                        "DescriptionHtml $i",
                        null,
                        1,
                        LocalDate.now(),
                        Audio(100, 5000),
                        null,
                        even,
                        even
                    ),
                    false
                )
            )
        }
        PodcastComponent(
            PodcastComponentState(
                params,
                episodes,
                false
            )
        )
    }
}
