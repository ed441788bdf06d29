/*
 * Renders a start-page podcast section as a full-width column with a header row (title and link
 * button), an optional description, and a horizontal grid of episode cards. All text and colors
 * come from a PodcastComponentState. Each color goes through parseParamsColor, which caches the
 * parsed value per raw param value and configuration. The click callbacks pass unchanged to Header
 * and to every episode card, and each card reports the PodcastEpisodeItem it shows. Episode labels
 * join a formatted date and an abbreviated duration, and are cached the same way.
 */
package se.synenia.media.reader.widget.startpage.podcast.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import java.util.Arrays
import java.util.Locale
import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.formatDuration
import se.synenia.media.reader.base.generic.extension.nullIfEmpty
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyTypography
import se.synenia.media.reader.utils.formatDate
import se.synenia.media.reader.utils.parsedBackgroundColor
import se.synenia.media.reader.utils.parsedDescriptionTextColor
import se.synenia.media.reader.utils.parsedHeaderTextColor
import se.synenia.media.reader.utils.parsedPlayIconColor
import se.synenia.media.reader.utils.parsedPodcastEpisodeBackgroundColor
import se.synenia.media.reader.utils.parsedPodcastImageBackgroundColor
import se.synenia.media.reader.utils.parsedPodcastsLinkTextColor
import se.synenia.media.reader.utils.parsedQueueIconColor
import se.synenia.media.reader.utils.parsedTextLabelColor
import se.synenia.media.reader.widget.startpage.PodcastItem
import se.synenia.media.reader.widget.startpage.podcast.entity.PodcastEpisodeItem
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentState

/**
 * Every callback defaults to a no-op, so the preview can call this with only a state. The header
 * and episode headlines share one resolved header text color.
 */
@Composable
fun PodcastComponent(
    state: PodcastComponentState,
    onHeaderClick: () -> Unit = {},
    onPodcastEpisodeClick: (PodcastEpisodeItem) -> Unit = { _ -> },
    onPodcastEpisodePlayClick: (PodcastEpisodeItem) -> Unit = { _ -> },
    onPodcastEpisodeQueueClick: (PodcastEpisodeItem) -> Unit = { _ -> },
) {
    // Modifier order matters: the first bottom padding sits outside the background, so the gap
    // below the section is not colored. The later top and bottom padding sit inside the
    // background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = dimensionResource(id = R.dimen.start_page_component_padding_bottom))
            .background(state.rememberBackgroundColor())
            .padding(
                top = dimensionResource(id = R.dimen.start_page_component_articles_padding_top),
                bottom = dimensionResource(
                    id = R.dimen.start_page_component_articles_padding_bottom,
                ),
            ),
    ) {
        // Resolved once and passed both to Header and, as headerColor, to every episode card.
        val headerTextColor = state.rememberHeaderTextColor()

        Header(
            title = state.params.header,
            linkText = state.getLinkText(),
            headerTextColor = headerTextColor,
            linkTextColor = state.rememberLinkTextColor(),
            onClick = onHeaderClick,
        )

        // The spacer and the description text appear only when nullIfEmpty returns a value;
        // otherwise the header is followed directly by the grid.
        state.params.description.nullIfEmpty()?.let {
            // In a Column, a Spacer with only top padding takes up that 8dp of height, which acts
            // as the gap under the header.
            Spacer(modifier = Modifier.padding(top = 8.dp))

            Text(
                text = it,
                style = MaterialTheme.prenlyTypography.bodySmall,
                color = state.rememberDescriptionTextColor(),
                modifier = Modifier.padding(
                    horizontal = dimensionResource(id = R.dimen.start_page_component_headers_padding_horizontal),
                ),
            )
        }

        // rows is left at its default, so the grid always has two rows here.
        Episodes(
            episodes = state.episodes,
            backgroundColor = state.rememberPodcastEpisodeBackgroundColor(),
            imageBackgroundColor = state.rememberPodcastEpisodeImageBackgroundColor(),
            labelColor = state.rememberPodcastEpisodeLabelColor(),
            headerColor = headerTextColor,
            descriptionColor = state.rememberPodcastEpisodeDescriptionColor(),
            playButtonColor = state.rememberPodcastEpisodePlayIconColor(),
            queueButtonColor = state.rememberPodcastEpisodeQueueIconColor(),
            onPodcastEpisodeClick = onPodcastEpisodeClick,
            onPodcastEpisodePlayClick = onPodcastEpisodePlayClick,
            onPodcastEpisodeQueueClick = onPodcastEpisodeQueueClick,
        )
    }
}

/**
 * Lays out the title and link button on one line, each limited to a share of the width.
 */
@Composable
private fun Header(
    title: String?,
    linkText: String,
    headerTextColor: Color = Color.Unspecified,
    linkTextColor: Color = Color.Unspecified,
    onClick: () -> Unit = {},
) {
    val horizontalPadding = dimensionResource(id = R.dimen.start_page_component_headers_padding_horizontal)

    // SpaceBetween pushes the button to the end edge only because there are always two children.
    // That is why the null-title branch still adds a Spacer.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = horizontalPadding,
                // The text button brings its own end padding, so it is taken off the row's end padding
                end = horizontalPadding - ButtonDefaults.TextButtonContentPadding
                    .calculateEndPadding(LocalLayoutDirection.current)
                    .coerceAtLeast(0.dp),
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (title != null) {
            // With weight 0.6 and fill = false, a long title can take at most 60% of the row but
            // shrinks to fit a short one.
            Text(
                text = title,
                color = headerTextColor,
                style = MaterialTheme.prenlyTypography.titleSmall,
                modifier = Modifier.weight(.6F, fill = false),
            )
        } else {
            // A zero-size placeholder. Without it the button would be the only child, and
            // SpaceBetween would place it at the start.
            Spacer(modifier = Modifier)
        }

        // The 0.4 weight caps the link button at 40% of the row. Without fill it stays as wide as
        // its text.
        TextButton(
            onClick = onClick,
            modifier = Modifier.weight(.4F, fill = false),
            shape = RoundedCornerShape(16),
        ) {
            Text(linkText, color = linkTextColor, style = MaterialTheme.prenlyTypography.titleSmall)
        }
    }
}

/**
 * Lays episodes out in a fixed number of rows. A horizontal grid fills each column top to bottom
 * before starting the next, so with two rows indices 0 and 1 form the first column and 2 and 3 the
 * second. Touch scrolling is turned off.
 */
@Composable
private fun Episodes(
    episodes: List<PodcastEpisodeItem>,
    rows: Int = 2,
    backgroundColor: Color = Color.Unspecified,
    imageBackgroundColor: Color = Color.Unspecified,
    labelColor: Color = Color.Unspecified,
    headerColor: Color = Color.Unspecified,
    descriptionColor: Color = Color.Unspecified,
    playButtonColor: Color = Color.Unspecified,
    queueButtonColor: Color = Color.Unspecified,
    onPodcastEpisodeClick: (PodcastEpisodeItem) -> Unit = { _ -> },
    onPodcastEpisodePlayClick: (PodcastEpisodeItem) -> Unit = { _ -> },
    onPodcastEpisodeQueueClick: (PodcastEpisodeItem) -> Unit = { _ -> },
) {
    val padding = dimensionResource(id = R.dimen.start_page_component_articles_grid_spacing)
    val horizontalPadding = dimensionResource(
        id = R.dimen.start_page_component_headers_padding_horizontal,
    )
    // Used as the grid's top content padding and again in the height sum. The two uses must stay
    // equal, or the last row is clipped or leaves a gap.
    val verticalPadding = 8.dp
    val podcastGridState = rememberLazyGridState()
    val itemHeight = dimensionResource(
        id = R.dimen.start_page_component_articles_item_height,
    )

    // The height for the default two rows is two item heights, one row gap and the top padding.
    // For example, 100dp items with 8dp spacing give 2*100 + 8 + 8 = 216dp.
    LazyHorizontalGrid(
        rows = GridCells.Fixed(rows),
        modifier = Modifier
            .fillMaxWidth()
            .height(rows * itemHeight + padding + verticalPadding),
        state = podcastGridState,
        contentPadding = PaddingValues(
            start = horizontalPadding,
            top = verticalPadding,
            end = horizontalPadding,
        ),
        horizontalArrangement = Arrangement.spacedBy(padding),
        verticalArrangement = Arrangement.spacedBy(padding),
        userScrollEnabled = false,
    ) {
        // The key hashes slug, podcastSlug and guid together. The lazy grid needs keys that are
        // unique within it, so two episodes sharing all three values would produce the same key.
        itemsIndexed(
            items = episodes,
            key = { _, item -> Arrays.hashCode(arrayOf(item.slug, item.podcastSlug, item.guid)) },
        ) { index, item ->
            PodcastItem(
                label = rememberLabel(item),
                headline = item.title.nullIfEmpty(),
                excerpt = item.description.nullIfEmpty(),
                imageUrl = item.imageUrl,
                showLabelIcon = item.showPremiumLabel,
                audioStatus = item.audioStatus,
                audioQueueStatus = item.audioQueueStatus,
                // Consumes left/right key presses that would move past the first or last column
                modifier = Modifier.onPreviewKeyEvent {
                    // Returning true consumes the key event, so focus does not leave the grid
                    // sideways. Returning false lets normal focus movement happen.
                    when (it.key) {
                        // maxSpan is the row count in a horizontal grid. With 2 rows, index 1
                        // gives 1 - 2 = -1 < 0, so Left is consumed in the first column.
                        Key.DirectionLeft -> index - podcastGridState.layoutInfo.maxSpan < 0
                        // With 5 episodes and 2 rows, index 3 gives 3 + 2 = 5 >= 5 and index 4
                        // gives 6, so both are consumed. Index 2 gives 4 < 5, so focus may move
                        // right.
                        Key.DirectionRight -> index + podcastGridState.layoutInfo.maxSpan >= episodes.size
                        else -> false
                    }
                },
                isAudioLoading = item.isAudioLoading,
                backgroundColor = backgroundColor,
                labelColor = labelColor,
                thumbnailBackgroundColor = imageBackgroundColor,
                excerptColor = descriptionColor,
                headlineColor = headerColor,
                audioButtonColor = playButtonColor,
                audioQueueButtonColor = queueButtonColor,
                onItemClicked = { onPodcastEpisodeClick(item) },
                onAudioButtonClicked = { onPodcastEpisodePlayClick(item) },
                onAudioQueueButtonClicked = { onPodcastEpisodeQueueClick(item) },
            )
        }
    }
}

/**
 * Renders the component inside the app theme with a fixed preview state and no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
private fun PodcastComponentPreview() {
    PrenlyTheme {
        PodcastComponent(
            state = StartPagePreviewStates.podcastComponentState,
        )
    }
}

// Keyed on the configuration as well, so the color is resolved again when the configuration changes
@Composable
private fun parseParamsColor(key: Any?, parse: (Context) -> Int): Color {
    // The context is captured outside remember so the parse lambda receives it. The lambda itself
    // is not a key, so only a change in the raw value or the configuration re-runs the parse.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // The parsed Int is wrapped as a packed ARGB color.
    return remember(key, configuration) { Color(parse(context)) }
}

/**
 * Keyed on the raw backgroundColor param, so a new value in params produces a new parsed color on
 * the next composition.
 */
@Composable
fun PodcastComponentState.rememberBackgroundColor(): Color =
    parseParamsColor(params.backgroundColor) { params.parsedBackgroundColor(it) }

@Composable
fun PodcastComponentState.rememberPodcastEpisodeImageBackgroundColor(): Color =
    parseParamsColor(params.podcastImageBackgroundColor) { context ->
        params.parsedPodcastImageBackgroundColor(context)
    }

@Composable
fun PodcastComponentState.rememberPodcastEpisodeBackgroundColor(): Color =
    parseParamsColor(params.podcastEpisodeBackgroundColor) { params.parsedPodcastEpisodeBackgroundColor(it) }

/**
 * The bound reference params::parsedTextLabelColor behaves like the lambdas above and receives the
 * composition's context.
 */
@Composable
fun PodcastComponentState.rememberPodcastEpisodeLabelColor(): Color =
    parseParamsColor(params.textLabelColor, params::parsedTextLabelColor)

/**
 * Used for the section description under the header.
 */
@Composable
fun PodcastComponentState.rememberDescriptionTextColor(): Color =
    parseParamsColor(params.descriptionTextColor, params::parsedDescriptionTextColor)

/**
 * Reads the same raw param and parser as rememberDescriptionTextColor, but is passed to the
 * episode cards as their excerpt color.
 */
@Composable
fun PodcastComponentState.rememberPodcastEpisodeDescriptionColor(): Color =
    parseParamsColor(params.descriptionTextColor, params::parsedDescriptionTextColor)

@Composable
fun PodcastComponentState.rememberHeaderTextColor(): Color =
    parseParamsColor(params.headerTextColor, params::parsedHeaderTextColor)

@Composable
fun PodcastComponentState.rememberLinkTextColor(): Color =
    parseParamsColor(params.podcastsLinkTextColor, params::parsedPodcastsLinkTextColor)

@Composable
fun PodcastComponentState.rememberPodcastEpisodePlayIconColor(): Color =
    parseParamsColor(params.playIconColor, params::parsedPlayIconColor)

@Composable
fun PodcastComponentState.rememberPodcastEpisodeQueueIconColor(): Color =
    parseParamsColor(params.queueIconColor, params::parsedQueueIconColor)

/**
 * Uses the configured link text when nullIfEmpty returns a value, and otherwise falls back to the
 * shared all_podcasts string resource.
 */
@Composable
fun PodcastComponentState.getLinkText(): String {
    return params.podcastsLinkText.nullIfEmpty()
        ?: stringResource(se.synenia.media.reader.base.R.string.all_podcasts)
}

/**
 * Builds a "<date> / <duration>" label and uppercases it with Locale.ROOT, so the casing does not
 * depend on the device language. The cache is keyed on the date and configuration only, so a
 * changed duration with the same date keeps the earlier label.
 */
@Composable
private fun rememberLabel(item: PodcastEpisodeItem): String {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    return remember(item.date, configuration) {
        "${item.date.formatDate()} / ${item.duration.formatDuration(context, abbreviated = true)}"
            .uppercase(Locale.ROOT)
    }
}
