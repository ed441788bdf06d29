/*
 * The getter builds a new state on every read, so each access brings new random IDs and the
 * current date.
 */
package se.synenia.media.reader.widget.startpage.podcast.ui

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
 * Sample states for the start page component previews. The opt-in is required because
 * Uuid.random() is an experimental Kotlin API.
 */
@OptIn(ExperimentalUuidApi::class)
internal object StartPagePreviewStates {
    // Eleven sample episodes (indices 0 through 10) with fresh random IDs and today's date; even
    // indices set the premium flags, so the preview shows both variants side by side.
    val podcastComponentState: PodcastComponentState
        get() = PodcastComponentState(
            PodcastStartPageComponentParams("Header", "Podcast component description"),
            (0..10).map { i ->
                val even = i % 2 == 0
                // The arguments are positional and must follow the PodcastEpisodeItem and
                // PodcastEpisode constructors; the item and its nested episode get unrelated
                // random IDs.
                PodcastEpisodeItem(
                    Uuid.random().toString(), Uuid.random().toString(), Uuid.random().toString(),
                    "Podcast title $i", null, LocalDate.now(), 5.hours, "Title $i", LocalDate.now(),
                    "Description $i", ArticleItemData.AudioStatus.Available,
                    ArticleItemData.AudioQueueStatus.Available, false, even, null, null,
                    PodcastEpisode(
                        Uuid.random().toString(), Uuid.random().toString(), "Title $i", "Description $i",
                        "DescriptionHtml $i", null, 1, LocalDate.now(), Audio(100, 5000), null, even, even
                    ),
                    false
                )
            },
            false
        )
}
