/*
 * Holds composable lambdas stored once in an object, so every caller gets the same lambda
 * instance. Three of them fill slots on the podcast details screen: the episode header item of a
 * lazy list, the label of the load-more button, and the upper-cased title inside the episode card
 * header. The fourth builds a fixed PodcastDetailsState with three sample episodes and passes it
 * to Content with no-op callbacks, so the screen can be previewed without real data. The sample
 * publication dates come from LocalDate.now(), so they change with the day it runs, while the
 * other episode dates stay fixed.
 */
package se.synenia.media.reader.screens.podcastdetails.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import java.util.Locale

import kotlin.time.Duration.Companion.minutes

import org.joda.time.LocalDate

import se.synenia.media.reader.base.R
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsAction
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsState
import se.synenia.media.reader.screens.podcastdetails.PodcastEpisodeItem
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.view.TitleText

import unnamed.ThemeColor
import unnamed.themeColor

/**
 * As a Kotlin object, its properties are created once, on first access, and then shared. Each
 * lambda declares the receiver scope its caller must supply (LazyItemScope, RowScope or
 * ColumnScope), so it can only be invoked inside a matching layout slot, such as an item of a lazy
 * list or the content of a row or column.
 */
object ComposableSingletons {

    // Header item shown above the episode list.
    internal val episodesHeaderItem: @Composable LazyItemScope.() -> Unit = {
        PodcastEpisodesHeader(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimensions.PodcastDetailsScreen.contentPadding)
        )
    }

    // Content of the "load more" text button.
    internal val loadMoreButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.load_more))
    }

    // Content of the episode card holding the episode list header.
    internal val episodesListHeader: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimensions.PodcastDetailsScreen.episodeHeaderPadding)
        ) {
            // Upper-casing uses Locale.ROOT so the header converts the same way whatever the
            // device language is. It avoids locale-specific rules such as the Turkish dotted and
            // dotless i mapping, which a default-locale uppercase would apply and which would
            // change the rendered title on such devices.
            TitleText(
                stringResource(R.string.episodes_list_header).uppercase(Locale.ROOT),
                color = themeColor(ThemeColor.podcastDetailPageEpisodeListHeader)
            )
        }
    }

    // Sample content with placeholder episodes.
    internal val previewContent: @Composable () -> Unit = {
        val episodes = listOf(
            PodcastEpisodeItem(
                id = "1",
                date = LocalDate(2021, 4, 16),
                duration = 19.minutes,
                title = "Episode 1",
                publicationDate = LocalDate.now(),
                description = "Description 1",
                showPremiumLabel = true,
                imageUrl = "https://via.placeholder.com/150",
                audioUrl = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3"
            ),
            PodcastEpisodeItem(
                id = "2",
                date = LocalDate(2021, 4, 17),
                duration = 19.minutes,
                title = "Episode 2",
                publicationDate = LocalDate.now(),
                description = "Description 2",
                showPremiumLabel = true,
                imageUrl = "https://via.placeholder.com/150",
                audioUrl = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-2.mp3"
            ),
            PodcastEpisodeItem(
                id = "3",
                date = LocalDate(2021, 4, 18),
                duration = 19.minutes,
                title = "Episode 3",
                publicationDate = LocalDate.now(),
                description = "Description 3",
                showPremiumLabel = true,
                imageUrl = "https://via.placeholder.com/150",
                audioUrl = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-3.mp3"
            )
        )
        val state = PodcastDetailsState(
            id = "1",
            title = "Lydmagasinet",
            subtitle = "EKSEMPEL / MUSIK",
            description = "Her er din guide til sidste halvdel af sommerens festivaler: \u00bbP\u00e5 T\u00f8nder Festival er der altid gode koncerter, som du ikke vidste, at du godt ville h\u00f8re\u00ab",
            hasMoreEpisodes = true,
            episodes = episodes
        )
        Content(state, {}, { _: PodcastDetailsAction -> })
    }
}
