/*
 * Renders a start-page block of articles from an ArticlesStartPageComponentUiState: a header row
 * with an optional play-all control, an optional description and a two-row, horizontally scrolling
 * grid of article cards. ArticlesComponent switches on the state and draws only for Success. It
 * passes each card's clicks back out as the card's issue and article identifiers. formatLabel
 * builds the small caption above each headline from section, page and audio duration. The Success
 * extension functions turn configured color strings into Compose colors through ColorParser, each
 * with a resource or fixed color given as the default; most are composable and cached per state
 * instance with remember.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.view.KeyEvent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.formatDuration
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyTypography

import se.synenia.media.reader.utils.ColorParser
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

/**
 * Loading and Error draw nothing; Error only logs. The callbacks receive the tapped card's data,
 * so the caller decides what navigation, playback and queueing do.
 */
@Composable
fun ArticlesComponent(
    state: ArticlesStartPageComponentUiState,
    queueAllClicked: () -> Unit,
    onItemClicked: (issueId: IssueIdentifier, articleId: Long) -> Unit,
    onPlayPauseClicked: (articleId: Long) -> Unit,
    onQueueAudioClicked: (articleId: Long) -> Unit
) {
    when (state) {
        // No placeholder is shown while loading, so the block takes no space until data arrives.
        ArticlesStartPageComponentUiState.Loading -> {}
        is ArticlesStartPageComponentUiState.Error -> Timber.e("Error occurred when resolving articles")
        is ArticlesStartPageComponentUiState.Success -> {
            // Read once here and handed to the color helpers, which need it to resolve their
            // default colors from resources.
            val context = LocalContext.current
            // The outer column paints the configured background across the full width, including
            // under the grid's padded edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(state.parsedComponentBackgroundColor(), RectangleShape)
                    .padding(
                        top = dimensionResource(R.dimen.start_page_component_articles_padding_top),
                        bottom = dimensionResource(R.dimen.start_page_component_articles_padding_bottom)
                    )
            ) {
                // This horizontal padding matches the grid's horizontal contentPadding, so the
                // header text and the first card line up while cards can still scroll out to the
                // edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // weight(1f) gives the header all the width the play-all button leaves,
                        // which pushes the button to the row's end. alignByBaseline lines the
                        // header text up with the button label.
                        Text(
                            modifier = Modifier.alignByBaseline().weight(1f),
                            text = state.header.toString(),
                            color = state.headerTextColor(context),
                            style = MaterialTheme.typography.titleSmall,
                        )
                        PlayAllButton(state = state, queueAllClicked = queueAllClicked)
                    }
                    // Description, left out when the part has none (as the carousel does)
                    if (!state.description.isNullOrEmpty()) {
                        Text(
                            text = state.description,
                            color = state.descriptionTextColor(context),
                            style = MaterialTheme.prenlyTypography.bodySmall
                        )
                    }
                }

                // The list is rebuilt only when the articleItemData map changes, and it follows
                // the map's iteration order. The key handlers below index into this same list, so
                // their indices and size agree with what is drawn.
                val items = remember(state.articleItemData) { state.articleItemData.values.toMutableList() }
                // The key handler reads maxSpan from this state's layout info.
                val gridState = rememberLazyGridState()

                // The fixed 192dp height is split into two rows with 8dp between them. Items fill
                // column by column, so with two rows index i sits in column i / 2 and its right
                // neighbour is i + 2.
                LazyHorizontalGrid(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .height(192.dp),
                    rows = GridCells.Fixed(2),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal)
                    ),
                    state = gridState
                ) {
                    // itemsIndexed supplies the position the focus rules rely on; no key is set,
                    // so items are tracked by position.
                    itemsIndexed(items) { index, data ->
                        ArticleItem(
                            label = formatLabel(data).uppercase(Locale.current.platformLocale),
                            headline = data.headline,
                            audioStatus = data.audioStatus,
                            audioQueueStatus = data.audioQueueStatus,
                            excerpt = data.excerpt,
                            thumbnail = data.thumbnail,
                            isLoading = data.isBeingOpen,
                            modifier = Modifier
                                .onKeyEvent { keyEvent ->
                                    // Keep focus inside the grid at its first and last columns
                                    when (keyEvent.nativeKeyEvent.keyCode) {
                                        // Returning true consumes the event so focus stays put.
                                        // With 2 rows maxSpan is 2. For 5 items, index 3 gives 3 +
                                        // 2 = 5 >= 5 and is consumed, while index 2 gives 4 and
                                        // lets focus move on to index 4.
                                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                            index + gridState.layoutInfo.maxSpan >= items.size
                                        }

                                        // Indices 0 and 1 form the first column: 1 - 2 = -1 < 0
                                        // consumes the key, while index 2 gives 0 and focus may
                                        // move left to index 0.
                                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                                            index - gridState.layoutInfo.maxSpan < 0
                                        }

                                        else -> false
                                    }
                                },
                            onItemClicked = {
                                onItemClicked(
                                    data.issueIdentifier,
                                    data.articleId
                                )
                            },
                            onAudioButtonClicked = { onPlayPauseClicked(data.articleId) },
                            onAudioQueueButtonClicked = { onQueueAudioClicked(data.articleId) },
                            labelColor = state.articleLabelTextColor(context),
                            headlineColor = state.articleHeadlineTextColor(context),
                            excerptColor = state.articleExcerptTextColor(context),
                            backgroundColor = state.articleBackgroundColor(),
                            thumbnailBackgroundColor = state.articleImageBackgroundColor(),
                            audioButtonColor = state.parsedPlayIconColor(context),
                            audioQueueButtonColor = state.parsedQueueIconColor(context)
                        )
                    }
                }

            }
        }
    }
}

/**
 * Shows the header, description and play-all button with an empty article map, so the grid renders
 * no cards.
 */
@Preview
@Composable
fun ComponentPreview() {
    PrenlyTheme {
        ArticlesComponent(
            state = ArticlesStartPageComponentUiState.Success(
                queueButtonColor = "#92D50A",
                playButtonColor = "#92D50A",
                labelTextColor = "#000000",
                excerptTextColor = "#000000",
                headingTextColor = "#000000",
                playAllButtonTextColor = "#000000",
                backgroundColor = "#FFFFFF",
                imageBackgroundColor = "#FF0000",
                headerTextColor = "#000000",
                descriptionTextColor = "#000000",
                header = "Header text",
                description = "description",
                playAllStatus = ArticlesStartPageComponentUiState.Success.PlayAllStatus.Enabled,
                articleItemData = mapOf()
            ),
            queueAllClicked = {},
            onItemClicked = { _, _ -> },
            onPlayPauseClicked = {},
            onQueueAudioClicked = {}
        )
    }
}

/**
 * Declared on RowScope so the button can use alignByBaseline inside the header row.
 */
@Composable
private fun RowScope.PlayAllButton(
    state: ArticlesStartPageComponentUiState.Success,
    queueAllClicked: () -> Unit,
) {
    val context = LocalContext.current
    when (state.playAllStatus) {
        // Disabled renders nothing, leaving the header text to fill the row.
        ArticlesStartPageComponentUiState.Success.PlayAllStatus.Disabled -> {}
        // InProgress replaces the button with a 24dp spinner. The spinner has no baseline
        // modifier, so it takes the row's default top alignment.
        ArticlesStartPageComponentUiState.Success.PlayAllStatus.InProgress -> {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
            )
        }

        ArticlesStartPageComponentUiState.Success.PlayAllStatus.Enabled -> {
            // The start padding keeps 20dp between the header text and the button label.
            TextButton(
                modifier = Modifier.alignByBaseline().padding(start = 20.dp),
                onClick = { queueAllClicked() },
            ) {
                Text(
                    text = stringResource(se.synenia.media.reader.base.R.string.play_all_articles),
                    style = MaterialTheme.prenlyTypography.bodyMedium,
                    color = state.playAllButtonTextColor(context)
                )
            }
        }
    }
}

/**
 * Builds the caption as section, page and duration joined by " / ". For example, section "Sport"
 * and pageNo 12 give "Sport / " followed by the pagenum_format text for "12". A blank section
 * drops both itself and the leading separator. The caller uppercases the result with the current
 * locale.
 */
@Composable
private fun formatLabel(data: ArticleItemData): String {
    val context = LocalContext.current
    // Cached per ArticleItemData value, so recomposition does not repeat the string lookups;
    // context is not part of the key.
    return remember(data) {
        val resources = context.resources
        buildString {
            // separator stays empty until something has been appended, so the caption never starts
            // with " / ".
            var separator = ""
            if (data.sectionName.isBlank().not()) {
                append(data.sectionName)
                separator = " / "
            }
            data.pageNo?.let {
                append(separator)
                append(resources.getString(se.synenia.media.reader.base.R.string.pagenum_format, it.toString()))
                separator = " / "
            }
            // The duration step receives the current separator and appends whatever formatDuration
            // returns. Nothing is appended when audioDuration is null or when the formatted result
            // is null.
            data.audioDuration?.formatDuration(context, separator)
                ?.let { formattedDuration -> append(formattedDuration) }
        }
    }
}

/**
 * Not composable and not remembered, so the color is parsed again on every call, once per grid
 * item per composition. The play and queue icons share the same default resource color.
 */
fun ArticlesStartPageComponentUiState.Success.parsedPlayIconColor(context: Context): Color = Color(
    ColorParser.parseOrDefault(
        context.getColor(R.color.startPageAudioPlayableComponentItemButtonDefault),
        playButtonColor,
    )
)

fun ArticlesStartPageComponentUiState.Success.parsedQueueIconColor(context: Context): Color = Color(
    ColorParser.parseOrDefault(
        context.getColor(R.color.startPageAudioPlayableComponentItemButtonDefault),
        queueButtonColor,
    )
)

/**
 * Cached with remember keyed on the state instance, so a new Success object is parsed again. The
 * default is opaque white rather than a resource color.
 */
@Composable
fun ArticlesStartPageComponentUiState.Success.parsedComponentBackgroundColor(): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            Color.White.toArgb(),
            backgroundColor,
        )
    )
}

/**
 * The header, description, label, excerpt and headline helpers share one default text-color
 * resource and differ only in the string they parse.
 */
@Composable
fun ArticlesStartPageComponentUiState.Success.headerTextColor(context: Context): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            context.getColor(R.color.startPageAudioPlayableComponentItemTextDefault),
            headerTextColor,
        )
    )
}

@Composable
fun ArticlesStartPageComponentUiState.Success.descriptionTextColor(context: Context): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            context.getColor(R.color.startPageAudioPlayableComponentItemTextDefault),
            descriptionTextColor,
        )
    )
}

@Composable
fun ArticlesStartPageComponentUiState.Success.articleLabelTextColor(context: Context): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            context.getColor(R.color.startPageAudioPlayableComponentItemTextDefault),
            labelTextColor,
        )
    )
}

@Composable
fun ArticlesStartPageComponentUiState.Success.articleExcerptTextColor(context: Context): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            context.getColor(R.color.startPageAudioPlayableComponentItemTextDefault),
            excerptTextColor,
        )
    )
}

@Composable
fun ArticlesStartPageComponentUiState.Success.articleHeadlineTextColor(context: Context): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            context.getColor(R.color.startPageAudioPlayableComponentItemTextDefault),
            headingTextColor,
        )
    )
}

/**
 * Inside this extension, the bare name articleBackgroundColor refers to the Success property
 * rather than to this function, because members take precedence over extensions.
 */
@Composable
fun ArticlesStartPageComponentUiState.Success.articleBackgroundColor(): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            Color.White.toArgb(),
            articleBackgroundColor,
        )
    )
}

/**
 * Thumbnails default to a black backdrop, unlike the white defaults used for the component and
 * card backgrounds.
 */
@Composable
fun ArticlesStartPageComponentUiState.Success.articleImageBackgroundColor(): Color =
    remember(this) {
        Color(
            ColorParser.parseOrDefault(
                Color.Black.toArgb(),
                imageBackgroundColor,
            )
        )
    }

/**
 * The play-all label uses its own default resource, separate from the shared text-color default.
 */
@Composable
fun ArticlesStartPageComponentUiState.Success.playAllButtonTextColor(context: Context): Color = remember(this) {
    Color(
        ColorParser.parseOrDefault(
            context.getColor(R.color.startPageComponentRightSideButtonTextDefault),
            playAllButtonTextColor,
        )
    )
}
