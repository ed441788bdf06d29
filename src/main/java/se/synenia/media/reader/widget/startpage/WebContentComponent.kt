/*
 * Renders a start-page section of web content items from a presenter's UI state and reports which
 * items the user actually sees. WebContentComponent draws the header, the optional description and
 * then ComponentItems, which picks a two-row grid or a single scrolling row based on the layout
 * mode. Both layouts combine two signals: onVisibilityChanged tells whether the whole list is on
 * screen, and a snapshotFlow over the lazy layout state tells which items are at least half inside
 * the viewport. onItemVisibleIndex receives each index once per stretch in which the list stays
 * visible. Theme colours come from the remembered Theme extension functions at the bottom, each
 * using a colour resource or constant as its fallback.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.distinctUntilChanged
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.ui.theme.prenlyTypography
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter.WebContentComponentUiState
import se.synenia.media.reader.utils.ColorParser

@Composable
fun WebContentComponent(
    uiState: WebContentComponentUiState,
    onLinkClick: (String) -> Unit = {},
    onItemClick: (WebContentComponentUiState.Content.WebContentComponentItem) -> Unit = {},
    onItemVisibleIndex: (Int) -> Unit
) {
    when (uiState) {
        // Nothing is drawn while loading, so the section takes no space until content arrives.
        WebContentComponentPresenter.Loading -> Unit

        is WebContentComponentUiState.Content -> {
            // An empty item list also draws nothing, including no header or description.
            if (uiState.items.isNotEmpty()) {
                val context = LocalContext.current
                // The base URL is parsed once per distinct string, not on every recomposition.
                val baseUrl = remember(uiState.baseUrl) { Uri.parse(uiState.baseUrl) }

                // Each item click opens StartPageActivity with the item URL as data; CLEAR_TOP
                // together with SINGLE_TOP reuses an existing instance on the back stack and
                // finishes the activities above it, instead of stacking a new start page. The
                // parsed base URL goes along as the custom-tab extra.
                val onItemClicked: (String) -> Unit = { itemUrl ->
                    val intent = Intent(context, StartPageActivity::class.java)
                        .setData(Uri.parse(itemUrl))
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(StartPageActivity.ARG_OPEN_CUSTOM_TAB, baseUrl)
                    context.startActivity(intent)
                }

                val backgroundColor = uiState.theme.backgroundColor()

                val headerTextColor = uiState.theme.headerTextColor(context)

                val descriptionTextColor = uiState.theme.descriptionTextColor(context)

                Column(
                    modifier = Modifier
                        .background(backgroundColor)
                        .padding(top = dimensionResource(R.dimen.start_page_component_carousel_padding_top))
                ) {
                    val headerTextStyle: TextStyle = MaterialTheme.prenlyTypography.titleSmall
                    Text(
                        text = uiState.header,
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal)
                        ),
                        color = headerTextColor,
                        style = headerTextStyle
                    )

                    // The spacer sits inside this branch so that an empty description leaves no
                    // extra 8dp gap under the header.
                    if (uiState.description.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        val contentTextStyle: TextStyle = MaterialTheme.prenlyTypography.bodyMedium
                        Text(
                            text = uiState.description,
                            modifier = Modifier.padding(
                                horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal)
                            ),
                            color = descriptionTextColor,
                            style = contentTextStyle
                        )
                    }

                    Spacer(Modifier.height(16.dp))

                    // Item clicks pass through the intent-building lambda above; visibility
                    // indices go straight to the caller.
                    ComponentItems(
                        state = uiState,
                        onItemClicked = onItemClicked,
                        onItemVisibleIndex = onItemVisibleIndex
                    )
                }
            }
        }
    }
}

/**
 * Tracks whether this element covers enough of the host view and calls onVisibilityChanged only
 * when that answer flips, so callers get edge events rather than one call per layout pass.
 */
@Composable
fun Modifier.onVisibilityChanged(
    threshold: Float = 0.5f,
    onVisibilityChanged: (visible: Boolean) -> Unit
): Modifier {
    val view = LocalView.current
    // Remembered per call site, so the last reported value survives recomposition and serves as
    // the basis for change detection.
    var isVisible by remember { mutableStateOf(false) }

    // The check runs on every global positioning pass, which includes scrolling of any parent, so
    // it stays current while the page scrolls.
    return this.onGloballyPositioned { layoutCoordinates ->
        if (!layoutCoordinates.isAttached) {
            // A detached element counts as hidden, but false is reported only if true was reported
            // before.
            if (isVisible) {
                isVisible = false
                onVisibilityChanged(false)
            }
            return@onGloballyPositioned
        }

        val rect = Rect()
        // getGlobalVisibleRect returns false when the host view has no visible area on screen,
        // which also counts as hidden.
        if (!view.getGlobalVisibleRect(rect)) {
            if (isVisible) {
                isVisible = false
                onVisibilityChanged(false)
            }
            return@onGloballyPositioned
        }

        val bounds = layoutCoordinates.boundsInWindow()
        // Rect.intersect replaces itemRect with the overlap when they meet, so its height below is
        // the visible part. Example: an element 200px tall with 120px overlapping gives 120 / 200
        // = 0.6, visible at the default 0.5; with 80px it gives 0.4, hidden.
        val itemRect = Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
        // Visible when the part of the item inside the view covers at least [threshold] of its height
        val newIsVisible = itemRect.intersect(rect) &&
            itemRect.height().toFloat() / layoutCoordinates.size.height >= threshold

        if (newIsVisible != isVisible) {
            isVisible = newIsVisible
            onVisibilityChanged(newIsVisible)
        }
    }
}

@Composable
fun ComponentItems(
    state: WebContentComponentUiState.Content,
    onItemClicked: (String) -> Unit,
    onItemVisibleIndex: (Int) -> Unit,
) {
    // The theme colours are resolved here once and passed down, so the layouts themselves never
    // read the theme.
    val theme = state.theme
    val context = LocalContext.current
    val backgroundColor = theme.backgroundColor()
    val itemBackgroundColor = theme.itemBackgroundColor(context)
    val itemTextColor = theme.itemTextColor(context)
    val imageBackgroundColor = theme.imageBackgroundColor(context)
    val tabLinkTextColor = theme.tabLinkTextColor(context)
    // getThumbnailHeight is called only when there are items; only the inline layout uses this
    // height.
    val thumbnailHeight = if (state.items.isEmpty()) {
        0.dp
    } else {
        getThumbnailHeight(state.size).dp
    }

    // The layout mode alone chooses between the two-row grid and the single row; both report
    // visibility through the same callback.
    when (state.layoutMode) {
        WebContentComponentUiState.Content.LayoutMode.Multiline -> {
            RenderItemsMultiLineLayout(
                componentItems = state.items,
                backgroundColor = backgroundColor,
                itemTextColor = itemTextColor,
                imageBackgroundColor = imageBackgroundColor,
                onItemClicked = onItemClicked,
                onItemVisibleIndex = onItemVisibleIndex,
                itemBackgroundColor = itemBackgroundColor
            )
        }

        WebContentComponentUiState.Content.LayoutMode.Inline -> {
            RenderItemsInlineLayout(
                componentItems = state.items,
                thumbnailHeight = thumbnailHeight,
                itemBackgroundColor = itemBackgroundColor,
                itemTextColor = itemTextColor,
                onItemClicked = onItemClicked,
                onItemVisibleIndex = onItemVisibleIndex
            )
        }
    }
}

@Composable
private fun RenderItemsInlineLayout(
    componentItems: List<WebContentComponentUiState.Content.WebContentComponentItem>,
    thumbnailHeight: Dp,
    itemBackgroundColor: Color,
    itemTextColor: Color,
    onItemClicked: (String) -> Unit,
    onItemVisibleIndex: (Int) -> Unit,
) {
    // The list state is also the key of the tracking effect below, so the effect lives as long as
    // this row.
    val listState = rememberLazyListState()
    val view = LocalView.current
    // Written by the visibility modifier and read inside snapshotFlow, so a change in row
    // visibility makes the flow emit again.
    var isRowVisible by remember { mutableStateOf(false) }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .onVisibilityChanged { isVisible ->
                isRowVisible = isVisible
            },
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Item ids are used as keys and must be unique, since lazy layouts reject duplicate keys;
        // keys also keep item state tied to the item when the list changes.
        items(
            componentItems,
            key = { componentItem -> componentItem.id },
        ) { item ->
            CarouselItem(
                headerText = item.name,
                subHeaderText = "",
                headerColor = itemTextColor,
                subHeaderColor = itemTextColor,
                contentDescription = "Web Item content",
                onItemClicked = {
                    onItemClicked(item.deeplinkUrl)
                },
                imageLoadingResult = null,
                backgroundColor = itemBackgroundColor,
                carouselHeight = thumbnailHeight,
                thumbnailUrl = item.imageUrl,
            )
        }
    }

    // Reports each item index that becomes at least half visible while the row itself is on
    // screen.
    LaunchedEffect(listState) {
        // Local to this coroutine; it is the set of indices already reported in the current
        // visible stretch.
        var previouslyVisibleIndices = emptySet<Int>()

        snapshotFlow {
            val viewportWidth = listState.layoutInfo.viewportSize.width
            // An item counts as visible when at least half of its width is inside the viewport
            val visibleIndices = listState.layoutInfo.visibleItemsInfo
                .filter { itemInfo ->
                    val visibleStart = max(0, itemInfo.offset)
                    // Example: with a 1000px viewport, an item at offset 900 and 300px wide shows
                    // 900..1000, 100px, under the 150px half, so it does not count; at offset -100
                    // it shows 0..200, 200px, so it counts.
                    val visibleEnd = min(viewportWidth, itemInfo.offset + itemInfo.size)
                    visibleEnd - visibleStart >= itemInfo.size * 0.5f
                }
                .map { it.index }
                .toSet()
            // Pairing row visibility with the indices lets a change in either restart the
            // comparison, and distinctUntilChanged drops layout passes that change neither.
            Pair(isRowVisible, visibleIndices)
        }
            .distinctUntilChanged()
            .collect { (isVisible, currentVisibleIndices) ->
                if (isVisible) {
                    // Only indices not already reported are passed on. Example: previous {0,1},
                    // current {1,2} reports just 2.
                    val newlyVisibleIndices = currentVisibleIndices - previouslyVisibleIndices
                    if (newlyVisibleIndices.isNotEmpty()) {
                        newlyVisibleIndices.forEach { index ->
                            onItemVisibleIndex(index)
                        }
                    }
                    // Indices that scroll out drop from the saved set, so scrolling back to them
                    // reports them again.
                    previouslyVisibleIndices = currentVisibleIndices
                } else {
                    // Hiding the row clears the set, so every item still in view is reported again
                    // when the row reappears.
                    previouslyVisibleIndices = emptySet()
                }
            }
    }
}

@Composable
fun RenderItemsMultiLineLayout(
    componentItems: List<WebContentComponentUiState.Content.WebContentComponentItem>,
    backgroundColor: Color,
    itemTextColor: Color,
    imageBackgroundColor: Color,
    onItemClicked: (String) -> Unit,
    onItemVisibleIndex: (Int) -> Unit,
    itemBackgroundColor: Color,
) {
    // Like the inline row, the grid state keys the tracking effect and the flag is filled in by
    // the visibility modifier.
    val gridState = rememberLazyGridState()
    var isGridVisible by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .background(backgroundColor)
            .padding(
                bottom = dimensionResource(R.dimen.start_page_component_articles_padding_top),
            ),
    ) {
        // Two fixed rows in a 188dp-tall strip; items flow into columns and the grid scrolls
        // sideways.
        LazyHorizontalGrid(
            rows = GridCells.Fixed(2),
            modifier = Modifier
                .padding(top = 16.dp)
                .height(188.dp)
                .onVisibilityChanged { isVisible ->
                    isGridVisible = isVisible
                },
            state = gridState,
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal)
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Grid keys follow the same uniqueness rule as the inline row.
            items(
                componentItems,
                key = { articleItem -> articleItem.id },
            ) { item ->
                ArticleItem(
                    label = "",
                    headline = item.name,
                    audioStatus = ArticleItemData.AudioStatus.NotAvailable,
                    audioQueueStatus = ArticleItemData.AudioQueueStatus.NotAvailable,
                    imageUrl = item.imageUrl,
                    backgroundColor = itemBackgroundColor,
                    thumbnailBackgroundColor = imageBackgroundColor,
                    headlineColor = itemTextColor,
                    onItemClicked = {
                        onItemClicked(item.deeplinkUrl)
                    },
                )
            }
        }

        // Same reporting rules as the inline row, measured on the horizontal axis of each grid
        // cell.
        LaunchedEffect(gridState) {
            var previouslyVisibleIndices = emptySet<Int>()

            snapshotFlow {
                val viewportWidth = gridState.layoutInfo.viewportSize.width
                // Before the grid has been measured the viewport width is 0, and this branch
                // reports no indices instead of testing items against a zero-width viewport.
                if (viewportWidth == 0) {
                    Pair(isGridVisible, emptySet())
                } else {
                    // An item counts as visible when at least half of its width is inside the viewport
                    val visibleIndices = gridState.layoutInfo.visibleItemsInfo
                        .filter { itemInfo ->
                            val visibleStart = max(0, itemInfo.offset.x)
                            // The half-width test is the same as in the row: an item 300px wide
                            // needs 150px inside the viewport; both cells of a column are tested
                            // on their own.
                            val visibleEnd = min(viewportWidth, itemInfo.offset.x + itemInfo.size.width)
                            visibleEnd - visibleStart >= itemInfo.size.width * 0.5f
                        }
                        .map { it.index }
                        .toSet()
                    Pair(isGridVisible, visibleIndices)
                }
            }
                .distinctUntilChanged()
                .collect { (isVisible, currentVisibleIndices) ->
                    if (isVisible) {
                        // Newly visible cells are reported one index at a time, as in the row.
                        val newlyVisibleIndices = currentVisibleIndices - previouslyVisibleIndices
                        if (newlyVisibleIndices.isNotEmpty()) {
                            newlyVisibleIndices.forEach { index ->
                                onItemVisibleIndex(index)
                            }
                        }
                        // Saving the current set means a cell that stays on screen is not reported
                        // again on later layout passes.
                        previouslyVisibleIndices = currentVisibleIndices
                    } else {
                        // Clearing on hide makes cells still in view count as new once the grid is
                        // visible again.
                        previouslyVisibleIndices = emptySet()
                    }
                }
        }
    }
}

/**
 * General form of the tracking above: reports the whole set of newly visible indices in one call
 * rather than index by index, and restarts with an empty history when listStateKey changes.
 */
@Composable
fun TrackVisibleItems(
    isComponentVisible: Boolean,
    listStateKey: Any,
    getVisibleIndices: () -> Set<Int>,
    onNewItemsVisible: (Set<Int>) -> Unit
) {
    // Updated state lets the running effect see the latest visibility flag without restarting and
    // losing its history.
    val currentIsComponentVisible by rememberUpdatedState(isComponentVisible)
    // getVisibleIndices is the lambda captured when the effect launches; a new lambda takes effect
    // only after listStateKey changes. State it reads inside snapshotFlow triggers new emissions.
    LaunchedEffect(listStateKey) {
        var previouslyVisibleIndices = emptySet<Int>()

        // isComponentVisible is read through updated state, so the running effect sees the
        // latest value passed by the caller without relaunching.
        snapshotFlow { Pair(currentIsComponentVisible, getVisibleIndices()) }
            .distinctUntilChanged()
            .collect { (isVisible, currentVisibleIndices) ->
                if (isVisible) {
                    // Example: previous {2,3}, current {3,4,5} passes {4,5} in one call.
                    val newlyVisibleIndices =
                        currentVisibleIndices.subtract(previouslyVisibleIndices)
                    if (newlyVisibleIndices.isNotEmpty()) {
                        onNewItemsVisible(newlyVisibleIndices)
                    }
                    // Indices that left view are dropped from the history, so they count as new
                    // when they return.
                    previouslyVisibleIndices = currentVisibleIndices
                } else {
                    // Hiding the component resets the history, as in both layouts above.
                    previouslyVisibleIndices = emptySet()
                }
            }
    }
}

/**
 * Each theme colour is remembered per Theme value, so parsing and the resource lookup run again
 * only when the theme changes. The resource colour is passed to ColorParser as the default
 * argument along with the theme string.
 */
@Composable
fun WebContentComponentUiState.Content.Theme.imageBackgroundColor(context: Context): Color =
    remember(this) {
        Color(ColorParser.parseOrDefault(context.getColor(R.color.startPageCarouselIssueBackgroundDefault), imageBackgroundColor))
    }

@Composable
fun WebContentComponentUiState.Content.Theme.backgroundColor(): Color =
    remember(this) {
        // The fallback here is the integer 0, which Color turns into fully transparent black, not
        // a resource colour.
        Color(ColorParser.parseOrDefault(0, backgroundColor))
    }

@Composable
fun WebContentComponentUiState.Content.Theme.itemBackgroundColor(context: Context): Color =
    remember(this) {
        // Item backgrounds use the same fallback resource as the image background.
        Color(ColorParser.parseOrDefault(context.getColor(R.color.startPageCarouselIssueBackgroundDefault), cellBackgroundColor))
    }

@Composable
fun WebContentComponentUiState.Content.Theme.tabLinkTextColor(context: Context): Color =
    remember(this) {
        // Uses the same fallback resource as the background colours above.
        Color(ColorParser.parseOrDefault(context.getColor(R.color.startPageCarouselIssueBackgroundDefault), tabLinkTextColor))
    }

@Composable
fun WebContentComponentUiState.Content.Theme.itemTextColor(context: Context): Color =
    remember(this) {
        // The item text fallback is the carousel header text resource.
        Color(ColorParser.parseOrDefault(context.getColor(R.color.startPageCarouselIssueHeaderTextDefault), cellTextColor))
    }

@Composable
private fun WebContentComponentUiState.Content.Theme.headerTextColor(context: Context): Color =
    remember(this) {
        // Private: only the section header in this file uses it.
        Color(ColorParser.parseOrDefault(context.getColor(R.color.startPageComponentHeaderTextDefault), headerTextColor))
    }

@Composable
private fun WebContentComponentUiState.Content.Theme.descriptionTextColor(context: Context): Color =
    remember(this) {
        // Private like the header colour, and used only when the description is drawn.
        Color(ColorParser.parseOrDefault(context.getColor(R.color.startPageComponentDescriptionTextDefault), descriptionTextColor))
    }
