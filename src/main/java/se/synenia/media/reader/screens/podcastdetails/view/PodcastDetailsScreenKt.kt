/*
 * Renders the podcast details screen: a channel header with artwork, a latest-episode play button
 * and a description, followed by a list of episode cards that grows through a load-more row.
 * PodcastDetailsScreen gets a view model from Koin and collects its state and side effects. It
 * then picks a single-column or two-pane layout by screen width. User gestures are turned into
 * PodcastDetailsAction values by small private handler functions and sent to the view model's
 * onAction. Side effects flow the other way through handleSideEffect, which starts an activity,
 * requests login or shows a snackbar.
 */
@file:JvmName("PodcastDetailsScreenKt")

package se.synenia.media.reader.screens.podcastdetails.view

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.generic.extension.formatDuration
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsAction
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsArgs
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsSideEffect
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsState
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsViewModel
import se.synenia.media.reader.screens.podcastdetails.PodcastEpisodeItem
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeActivity
import se.synenia.media.reader.ui.preview.DevicesPreview
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.util.StatusBarColor
import se.synenia.media.reader.ui.util.isWideScreen
import se.synenia.media.reader.ui.view.AddToPlaylistIconButton
import se.synenia.media.reader.ui.view.ConnectedScrollVisibility
import se.synenia.media.reader.ui.view.LabelText
import se.synenia.media.reader.ui.view.PagerTopBar
import se.synenia.media.reader.ui.view.PlayPauseIconButton
import se.synenia.media.reader.ui.view.PlayTextButton
import se.synenia.media.reader.ui.view.PodcastChannelImage
import se.synenia.media.reader.ui.view.PremiumBadge
import se.synenia.media.reader.ui.view.SmallBodyText
import se.synenia.media.reader.ui.view.SmallLabelText
import se.synenia.media.reader.ui.view.SmallText
import se.synenia.media.reader.ui.view.SmallTitleText
import se.synenia.media.reader.ui.view.TitleText
import se.synenia.media.reader.ui.view.hideOnScroll
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.formatDate
import se.synenia.media.reader.ui.theme.ThemeColor
import se.synenia.media.reader.ui.theme.themeColor

@Composable
fun PodcastDetailsScreen(
    podcast: PodcastDetailsArgs,
    onBackPressed: () -> Unit,
    viewModel: PodcastDetailsViewModel = koinViewModel<PodcastDetailsViewModel> {
        // The navigation arguments are handed to the view model's Koin definition as parameters;
        // this default applies only when the caller passes no view model.
        parametersOf(
            podcast
        )
    },
) {
    // Each new state emitted by the view model recomposes the screen, and that snapshot is passed
    // down unchanged to whichever layout is chosen.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // A transparent status bar lets the gradient background show behind it.
    StatusBarColor(Color.Transparent)
    // Keyed on the view model, so collection starts once and runs until the screen leaves
    // composition or a different view model instance is supplied; ordinary recomposition does not
    // restart it.
    LaunchedEffect(viewModel) {
        launch {
            viewModel.container.sideEffectFlow.collect { sideEffect ->
                handleSideEffect(context, sideEffect)
            }
        }
    }
    // Both branches receive the same state and a lambda that forwards actions to the view model,
    // so a width change alters only how the header and list are arranged, not what they send.
    if (isWideScreen()) {
        TabletContent(
            state = state,
            onBackPressed = onBackPressed,
            onAction = { viewModel.onAction(it) },
        )
    } else {
        Content(state = state, onBackPressed = onBackPressed, onAction = { viewModel.onAction(it) })
    }
}

@Composable
internal fun Content(
    state: PodcastDetailsState,
    onBackPressed: () -> Unit,
    onAction: (PodcastDetailsAction) -> Unit,
) {
    // Phone layout: the header is the first item of one LazyColumn, so it scrolls away with the
    // episodes. The gradient is applied before padding(paddingValues), so it also fills the area
    // under the top bar while the list content starts below it. hideOnScroll reports hide and show
    // changes, which become ScreenScrolled actions.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { TopBar(state, onBackPressed) },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFEAEAEA))))
                .padding(paddingValues)
                .hideOnScroll { hideState -> onScrollVisibilityChanged(onAction, hideState) },
            contentPadding = PaddingValues(
                top = Dimensions.Padding.xlarge,
                bottom = Dimensions.MediaPlayer.supportScrollPadding,
            ),
        ) {
            item {
                Header(
                    modifier = Modifier.fillMaxWidth(),
                    state = state,
                    onAction = onAction,
                )
            }
            // Everything after the header (section title, episode cards, load-more row) comes from
            // the shared episodeItems builder, which the tablet layout also uses.
            episodeItems(state, onAction)
        }
    }
}

/**
 * Tablet layout: the header goes in the left pane and the episodes in the right, over a background
 * image centred in the whole area.
 */
@Composable
private fun TabletContent(
    state: PodcastDetailsState,
    onBackPressed: () -> Unit,
    onAction: (PodcastDetailsAction) -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { TopBar(state, onBackPressed) },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .background(Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFEAEAEA))))
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // Drawn first inside the Box, so it lies behind both panes.
            Image(
                painter = painterResource(se.synenia.media.reader.R.drawable.podcast_background),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                contentScale = ContentScale.FillWidth,
            )
            // Both children have weight 1f, so each takes half of the Row's width; on a 1000 dp
            // wide row, for example, each pane is 500 dp.
            Row(modifier = Modifier.fillMaxSize()) {
                // The left pane scrolls on its own through verticalScroll; because padding comes
                // after verticalScroll, the vertical padding scrolls with the header instead of
                // staying fixed.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = Dimensions.Padding.xlarge),
                ) {
                    // The artwork is capped at 300 dp here instead of Header's default 400 dp.
                    Header(Modifier.fillMaxWidth(), state, 300.dp, onAction)
                }
                // Only the episode pane reports scroll visibility, so scrolling the header pane
                // never sends ScreenScrolled.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .hideOnScroll { hideState -> onScrollVisibilityChanged(onAction, hideState) },
                    contentPadding = PaddingValues(
                        top = Dimensions.Padding.large,
                        bottom = Dimensions.MediaPlayer.supportScrollPadding,
                    ),
                ) {
                    episodeItems(state, onAction)
                }
            }
        }
    }
}

/**
 * Adds the episode section to a lazy list in a fixed order: the section title card, one card per
 * episode, then the load-more row only while state.hasMoreEpisodes is true. With an empty episode
 * list only the title card and possibly the load-more row are emitted.
 */
private fun LazyListScope.episodeItems(
    state: PodcastDetailsState,
    onAction: (PodcastDetailsAction) -> Unit,
) {
    item {
        PodcastEpisodesHeader(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimensions.PodcastDetailsScreen.contentPadding)
        )
    }
    // No keys are given, so items are identified by position. isLast compares each item with the
    // list's final element using ==, and that result decides whether a divider is drawn under the
    // card.
    items(state.episodes) { item ->
        PodcastEpisode(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimensions.PodcastDetailsScreen.contentPadding),
            item = item,
            isLast = state.episodes.lastOrNull() == item,
            onAction = onAction
        )
    }
    if (state.hasMoreEpisodes) {
        loadingItem(state, onAction)
    }
}

/**
 * A single row that switches between a spinner and a load-more button according to
 * state.loadingEpisodes.
 */
private fun LazyListScope.loadingItem(
    state: PodcastDetailsState,
    onAction: (PodcastDetailsAction) -> Unit
) {
    item {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimensions.Padding.small),
            contentAlignment = Alignment.Center,
        ) {
            // When loadingEpisodes flips, AnimatedContent animates from the old content to the new
            // one instead of swapping it at once; the lambda's loading argument is the state value
            // for the content being drawn.
            AnimatedContent(
                targetState = state.loadingEpisodes,
                label = "load_podcast_episodes",
            ) { loading ->
                LoadingContent(onAction, loading)
            }
        }
    }
}

@Composable
private fun LoadingContent(onAction: (PodcastDetailsAction) -> Unit, loading: Boolean) {
    // While loading, the button is not shown, so LoadMoreEpisodes cannot be sent again until the
    // view model clears loadingEpisodes.
    if (loading) {
        CircularProgressIndicator()
    } else {
        TextButton(onClick = {
            onLoadMore(onAction)
        }) {
            Text(stringResource(R.string.load_more))
        }
    }
}

@Composable
private fun TopBar(
    state: PodcastDetailsState,
    onBackPressed: () -> Unit,
) {
    // The bar shows state.title, the same value the header shows in large text.
    PagerTopBar(Modifier.fillMaxWidth(), state.title, onBackPressed)
}

private fun onLoadMore(onAction: (PodcastDetailsAction) -> Unit) {
    onAction(PodcastDetailsAction.LoadMoreEpisodes)
}

/**
 * Channel header shared by both layouts; imageMaxHeight caps only the artwork, and the text block
 * below keeps its natural height.
 */
@Composable
private fun Header(
    modifier: Modifier = Modifier,
    state: PodcastDetailsState,
    imageMaxHeight: Dp = 400.dp,
    onAction: (PodcastDetailsAction) -> Unit,
) {
    Column(modifier = modifier) {
        // sizeIn sets only a maximum height; the padding that follows is applied inside that limit
        // and so counts toward it.
        PodcastChannelImage(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .sizeIn(maxHeight = imageMaxHeight)
                .padding(horizontal = Dimensions.PodcastDetailsScreen.channelImagePadding),
            cornerRadius = 12.dp,
            imageUrl = state.imageUrl,
        )
        Spacer(modifier = Modifier.height(Dimensions.Spacing.large))
        // The button reflects state.isLatestEpisodePlaying, and a click goes through
        // onHeaderPlayClick, which sends the opposite of the current playback state.
        PlayTextButton(
            Modifier.align(Alignment.CenterHorizontally),
            stringResource(R.string.latest_episode),
            state.isLatestEpisodePlaying,
        ) {
            onHeaderPlayClick(state, onAction)
        }
        Spacer(modifier = Modifier.height(Dimensions.Spacing.large))
        // The background image and the text column are stacked in this Box, and the Box takes the
        // larger height of the two. A long description therefore extends below the image.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(se.synenia.media.reader.R.drawable.podcast_background),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimensions.PodcastDetailsScreen.contentPadding),
            ) {
                // The badge and its spacer appear together, so no empty gap is left when the label
                // is hidden.
                if (state.showPremiumLabel) {
                    PremiumBadge()
                    Spacer(modifier = Modifier.height(Dimensions.Spacing.medium))
                }
                TitleText(state.title, color = themeColor(ThemeColor.podcastDetailPageTitle))
                // Kotlin's uppercase() without a locale is locale-invariant, so this matches the
                // Locale.ROOT call used for the episode list header.
                LabelText(state.publication.uppercase(), color = themeColor(ThemeColor.podcastDetailPageInfo))
                Spacer(modifier = Modifier.height(Dimensions.Spacing.large))
                SmallBodyText(state.description, color = themeColor(ThemeColor.podcastDetailPageDescription))
                Spacer(modifier = Modifier.height(Dimensions.Spacing.xlarge))
            }
        }
    }
}

/**
 * Card shared by the section title and the episodes. Only its top-end corner can be rounded, at 50
 * dp when selected, and the other three corners always stay square.
 */
@Composable
private fun EpisodeCard(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = if (selected) 50.dp else 0.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp,
        ),
        colors = CardDefaults.cardColors(
            containerColor = themeColor(ThemeColor.podcastDetailPageEpisodeItemBackground),
        ),
        content = content,
    )
}

@Composable
internal fun PodcastEpisodesHeader(modifier: Modifier = Modifier) {
    // selected = true gives the section title card its rounded top-end corner, while episode cards
    // keep the default false and stay square.
    EpisodeCard(modifier = modifier, selected = true) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimensions.PodcastDetailsScreen.episodeHeaderPadding)
        ) {
            // Upper-cased with Locale.ROOT, so the result does not depend on the device locale.
            TitleText(
                stringResource(R.string.episodes_list_header).uppercase(Locale.ROOT),
                color = themeColor(ThemeColor.podcastDetailPageEpisodeListHeader)
            )
        }
    }
}

/**
 * Pauses when the latest episode is already playing and otherwise asks to play it; the state
 * decides, not anything held by the button.
 */
private fun onHeaderPlayClick(state: PodcastDetailsState, onAction: (PodcastDetailsAction) -> Unit) {
    if (state.isLatestEpisodePlaying) {
        onAction(PodcastDetailsAction.PauseLatestEpisode)
    } else {
        onAction(PodcastDetailsAction.PlayLatestEpisode)
    }
}

@Composable
private fun PodcastEpisode(
    modifier: Modifier = Modifier,
    item: PodcastEpisodeItem,
    isLast: Boolean = false,
    onAction: (PodcastDetailsAction) -> Unit
) {
    // Needed by formatDuration, which takes the context along with the duration.
    val context = LocalContext.current
    EpisodeCard(modifier = modifier) {
        // The whole card body is clickable and opens the episode screen, while taps on the play
        // and playlist buttons go to their own onClick handlers. Only start padding is set here;
        // the description column adds its own end padding, and the button row keeps just 4 dp at
        // its end.
        Column(
            modifier = Modifier
                .clickable { onOpenEpisode(onAction, item) }
                .fillMaxWidth()
                .padding(
                    start = Dimensions.PodcastDetailsScreen.episodeHorizontalPadding,
                    top = Dimensions.Padding.large,
                ),
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = Dimensions.PodcastDetailsScreen.episodeVerticalPadding),
                ) {
                    // Date and duration are joined by " / ", upper-cased and limited to one line;
                    // formatDuration is asked for its long form via shortFormat = false.
                    SmallLabelText(
                        (item.date.formatDate() + " / " + item.duration.formatDuration(context, shortFormat = false))
                            .uppercase(),
                        maxLines = 1,
                        color = themeColor(ThemeColor.podcastDetailPageEpisodeItemInfo),
                    )
                    // The badge and the spacer above it appear only when this episode is marked
                    // premium.
                    if (item.showPremiumLabel) {
                        Spacer(modifier = Modifier.height(Dimensions.Spacing.medium))
                        PremiumBadge()
                    }
                    Spacer(modifier = Modifier.height(Dimensions.Spacing.medium))
                    SmallTitleText(
                        item.title,
                        maxLines = 2,
                        color = themeColor(ThemeColor.podcastDetailPageEpisodeItemTitle),
                    )
                }
                // The buttons sit outside the weighted column, so the Row measures them first and
                // the text column takes the remaining width.
                Row(modifier = Modifier.padding(end = 4.dp)) {
                    PlayPauseIconButton(
                        isPlaying = item.isPlaying,
                        onClick = { onPlayPauseClick(onAction, item) }
                    )
                    AddToPlaylistIconButton(
                        isAdded = item.inPlaylist,
                        onClick = { onPlaylistClick(onAction, item) }
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = Dimensions.Spacing.medium,
                        end = Dimensions.PodcastDetailsScreen.episodeHorizontalPadding,
                    ),
            ) {
                SmallText(
                    item.description,
                    maxLines = 2,
                    color = themeColor(ThemeColor.podcastDetailPageEpisodeItemDescription),
                )
                Spacer(modifier = Modifier.height(Dimensions.Padding.large))
                // No divider below the last episode.
                if (!isLast) {
                    HorizontalDivider(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

/**
 * The choice rests on item.isPlaying. Pausing sends only the id, while playing sends the id, audio
 * URL, title and duration. The duration is truncated to whole seconds, so 125.8 s becomes 125, and
 * then converted to Int.
 */
private fun onPlayPauseClick(onAction: (PodcastDetailsAction) -> Unit, item: PodcastEpisodeItem) {
    if (item.isPlaying) {
        onAction(PodcastDetailsAction.PauseEpisode(item.id))
    } else {
        onAction(
            PodcastDetailsAction.PlayEpisode(
                episodeId = item.id,
                audioUrl = item.audioUrl,
                episodeTitle = item.title,
                episodeDuration = item.duration.inWholeSeconds.toInt()
            )
        )
    }
}

/**
 * Follows the same pattern for the playlist. Removing needs only the id, while queuing sends the
 * id, audio URL, title and duration in whole seconds; 59 min 59.9 s becomes 3599.
 */
private fun onPlaylistClick(onAction: (PodcastDetailsAction) -> Unit, item: PodcastEpisodeItem) {
    if (item.inPlaylist) {
        onAction(PodcastDetailsAction.RemoveQueuedEpisode(item.id))
    } else {
        onAction(
            PodcastDetailsAction.QueueEpisode(
                episodeId = item.id,
                audioUrl = item.audioUrl,
                episodeTitle = item.title,
                episodeDuration = item.duration.inWholeSeconds.toInt()
            )
        )
    }
}

private fun onOpenEpisode(
    onAction: (PodcastDetailsAction) -> Unit,
    item: PodcastEpisodeItem
) {
    // Only the episode id travels with this action.
    onAction(PodcastDetailsAction.OpenEpisodeScreen(item.id))
}

/**
 * Maps the scroll visibility signal to a boolean: Hide becomes ScreenScrolled(true) and Show
 * becomes ScreenScrolled(false).
 */
private fun onScrollVisibilityChanged(
    onAction: (PodcastDetailsAction) -> Unit,
    hideState: ConnectedScrollVisibility
) {
    when (hideState) {
        ConnectedScrollVisibility.Hide -> onAction(PodcastDetailsAction.ScreenScrolled(true))
        ConnectedScrollVisibility.Show -> onAction(PodcastDetailsAction.ScreenScrolled(false))
    }
}

/**
 * Runs for each side effect collected in PodcastDetailsScreen. Each case starts an activity,
 * requests login or shows a message, and nothing is returned to the view model.
 */
internal fun handleSideEffect(context: Context, sideEffect: PodcastDetailsSideEffect) {
    when (sideEffect) {
        is PodcastDetailsSideEffect.OpenEpisodeScreen -> {
            // The podcast id, title, cover URL, episode id and episode object are passed from the
            // side effect to the activity starter as they are.
            PodcastEpisodeActivity.startPodcastEpisodeActivity(
                context = context,
                podcastId = sideEffect.podcastId,
                podcastName = sideEffect.podcastTitle,
                podcastCoverUrl = sideEffect.podcastCoverImageUrl,
                podcastEpisodeId = sideEffect.episodeId,
                podcastEpisode = sideEffect.episode,
            )
        }

        PodcastDetailsSideEffect.Authenticate -> {
            // Login starts only when the context is an AuthorizationHostActivity; in any other
            // context this effect does nothing.
            if (context is AuthorizationHostActivity) AuthorityFactory.getAuthority().login()
        }

        is PodcastDetailsSideEffect.ShowError -> {
            // The side effect carries a string resource id, which is resolved here with the
            // context before being shown.
            SnackBarHelper.showSnackBar(context.getString(sideEffect.textRes))
        }
    }
}

/**
 * Previews the phone layout with mostly default state; only id, imageUrl and showPremiumLabel are
 * set.
 */
@DevicesPreview
@Composable
private fun ContentPreview() {
    // This local Content takes no parameters, so the call inside it, which passes state and
    // callbacks, resolves to the top-level Content.
    @Composable
    fun Content() {
        Content(
            state = PodcastDetailsState(
                id = "0",
                imageUrl = "https://cdn.pixabay.com/photo/2016/03/05/19/02/hamburger-1238246_640.jpg",
                showPremiumLabel = false,
            ),
            onBackPressed = {},
            onAction = {},
        )
    }
    // The preview is rendered inside the theme composable.
    PrenlyTheme {
        Content()
    }
}
