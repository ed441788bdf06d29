/*
 * Renders the detail page for one podcast episode and sends the user's taps and scroll changes
 * back to the view model as actions. PodcastEpisodeScreen collects the view model's state and
 * one-off side effects, then picks a phone or tablet layout. Both layouts share EpisodeImage and
 * EpisodeInfo, which read the same PodcastEpisodeState and the same onAction callback, so what is
 * shown and what can be done does not depend on screen width. Side effects either start a login or
 * show a snackbar text, and never change state here.
 */
package se.synenia.media.reader.screens.podcastepisode.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.formatDuration
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeAction
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeItem
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeSideEffect
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeState
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeViewModel
import se.synenia.media.reader.ui.preview.DevicesPreview
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.ThemeColor
import se.synenia.media.reader.ui.theme.themeColor
import se.synenia.media.reader.ui.util.StatusBarColor
import se.synenia.media.reader.ui.util.isWideScreen
import se.synenia.media.reader.ui.view.AddToPlaylistIconButton
import se.synenia.media.reader.ui.view.BodyText
import se.synenia.media.reader.ui.view.ConnectedScrollVisibility
import se.synenia.media.reader.ui.view.PagerTopBar
import se.synenia.media.reader.ui.view.PlayPauseIconButton
import se.synenia.media.reader.ui.view.PremiumBadge
import se.synenia.media.reader.ui.view.SmallLabelText
import se.synenia.media.reader.ui.view.TitleText
import se.synenia.media.reader.ui.view.hideOnScroll
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.formatDate
import se.synenia.prenly.domain.model.PodcastEpisode

/**
 * The view model comes from Koin with podcastId, episodeId and solidEpisode as factory parameters,
 * so these three reach it in that order. Because it is a default argument, a caller can pass its
 * own instance instead.
 */
@Composable
fun PodcastEpisodeScreen(
    podcastId: String,
    episodeId: String,
    solidEpisode: PodcastEpisode?,
    viewModel: PodcastEpisodeViewModel = koinViewModel(
        parameters = { parametersOf(podcastId, episodeId, solidEpisode) }
    ),
    onBackPressed: () -> Unit
) {
    // Each new state from the view model recomposes the screen, so the layouts below only ever
    // read this snapshot.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Keyed on the view model, so collection restarts only when a different instance is supplied,
    // and it is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) {
        launch {
            viewModel.container.sideEffectFlow.collect { sideEffect ->
                handleSideEffect(context, sideEffect)
            }
        }
    }

    // The status bar is made transparent so the screen's gradient background shows behind it.
    StatusBarColor(Color.Transparent)

    // The layout is chosen on every recomposition, so crossing the wide-screen threshold switches
    // layouts while keeping the same view model state.
    if (isWideScreen()) {
        TabletContent(
            state = state,
            onBackPressed = onBackPressed,
            onAction = viewModel::onAction
        )
    } else {
        Content(
            state = state,
            onBackPressed = onBackPressed,
            onAction = viewModel::onAction
        )
    }
}

/**
 * Turns side effects into UI work that needs an Android Context rather than state, such as
 * resolving a string resource.
 */
private fun handleSideEffect(context: Context, sideEffect: PodcastEpisodeSideEffect) {
    when (sideEffect) {
        // Login starts only when the context is an AuthorizationHostActivity. With any other
        // context, Authenticate does nothing.
        PodcastEpisodeSideEffect.Authenticate ->
            if (context is AuthorizationHostActivity) {
                AuthorityFactory.getAuthority().login()
            }
        is PodcastEpisodeSideEffect.ShowError ->
            SnackBarHelper.showSnackBar(context.getString(sideEffect.textRes))
    }
}

/**
 * Phone layout with a single vertical scroll: the image comes first, then the info block drawn
 * over a background picture.
 */
@Composable
private fun Content(
    state: PodcastEpisodeState,
    onBackPressed: () -> Unit,
    onAction: (PodcastEpisodeAction) -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            PagerTopBar(
                modifier = Modifier.fillMaxWidth(),
                title = state.episode?.title ?: "",
                onBack = onBackPressed,
            )
        }
    ) {
        // The background comes before padding(it), so the gradient also fills the area under the
        // top bar's inset. hideOnScroll is placed outside verticalScroll, so it wraps the
        // scrolling container.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFFFFFF),
                            Color(0xFFEAEAEA)
                        )
                    )
                )
                .padding(it)
                .hideOnScroll(
                    onHideShowEvent = { hideState ->
                        when (hideState) {
                            // Hide is reported as ScreenScrolled(true) and Show as
                            // ScreenScrolled(false). The tablet layout sends the same mapping.
                            ConnectedScrollVisibility.Hide ->
                                onAction(PodcastEpisodeAction.ScreenScrolled(true))
                            ConnectedScrollVisibility.Show ->
                                onAction(PodcastEpisodeAction.ScreenScrolled(false))
                        }
                    }
                )
                .verticalScroll(rememberScrollState())
        ) {
            EpisodeImage(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(Dimensions.PodcastDetailsScreen.contentPadding),
                imageUrl = state.episode?.imageUrl ?: ""
            )

            EpisodeInfoWithBackground(
                modifier = Modifier.fillMaxWidth(),
                state = state,
                onAction = onAction
            )

            // Adds trailing space so the last lines of the description can scroll further up.
            Spacer(modifier = Modifier.size(Dimensions.MediaPlayer.supportScrollPadding))
        }
    }
}

/**
 * Wide-screen layout: a fixed 300dp column holds the image and a second column holds the info.
 * Only the info column scrolls, so the image stays in place.
 */
@Composable
private fun TabletContent(
    state: PodcastEpisodeState,
    onBackPressed: () -> Unit,
    onAction: (PodcastEpisodeAction) -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            PagerTopBar(
                modifier = Modifier.fillMaxWidth(),
                title = state.episode?.title ?: "",
                onBack = onBackPressed,
            )
        }
    ) {
        Box(
            modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFFFFFF),
                            Color(0xFFEAEAEA)
                        )
                    )
                )
                .fillMaxSize()
                .padding(it)
        ) {
            // Drawn first inside the Box and aligned to the bottom, so the Row below paints over
            // this background picture.
            Image(
                painter = painterResource(R.drawable.podcast_background),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )

            Row(
                modifier = Modifier.fillMaxSize()
            ) {
                Column(
                    modifier = Modifier
                        .padding(Dimensions.PodcastDetailsScreen.contentPadding)
                        .width(300.dp)
                ) {
                    EpisodeImage(
                        modifier = Modifier,
                        imageUrl = state.episode?.imageUrl ?: ""
                    )
                }

                // weight(1f) gives this column all the width left after the 300dp image column.
                // The scroll listener is attached only here, because the image column does not
                // scroll.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .hideOnScroll(
                            onHideShowEvent = { hideState ->
                                when (hideState) {
                                    ConnectedScrollVisibility.Hide ->
                                        onAction(PodcastEpisodeAction.ScreenScrolled(true))
                                    ConnectedScrollVisibility.Show ->
                                        onAction(PodcastEpisodeAction.ScreenScrolled(false))
                                }
                            }
                        )
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = Dimensions.PodcastDetailsScreen.contentPadding)
                ) {
                    EpisodeInfo(
                        modifier = Modifier.fillMaxWidth(),
                        state = state,
                        onAction = onAction
                    )

                    Spacer(modifier = Modifier.size(Dimensions.MediaPlayer.supportScrollPadding))
                }
            }
        }
    }
}

/**
 * Card with only the top-end corner rounded (50dp) when roundedTopEnd is true; all other corners
 * stay square. The container is gray and the content uses ColumnScope.
 */
@Composable
private fun EpisodeCard(
    modifier: Modifier = Modifier,
    roundedTopEnd: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = when (roundedTopEnd) {
                true -> 50.dp
                false -> 0.dp
            },
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        ),
        colors = CardDefaults.cardColors(containerColor = Color.Gray),
        content = content
    )
}

/**
 * Shows the episode artwork as a square, up to maxHeight tall. The caller's modifier is appended
 * after the size cap, horizontal padding and aspect ratio, so caller padding shrinks the image
 * inside that square instead of enlarging it.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun EpisodeImage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    maxHeight: Dp = 400.dp,
) {
    // Loading and failure use the same placeholder drawable, so an empty or unloadable imageUrl
    // looks the same as an image that is still loading.
    GlideImage(
        model = imageUrl,
        contentDescription = null,
        modifier = Modifier
            .sizeIn(maxHeight = maxHeight)
            .padding(horizontal = Dimensions.PodcastDetailsScreen.channelImagePadding)
            .aspectRatio(1f)
            .then(modifier),
        contentScale = ContentScale.Crop,
        loading = placeholder(R.drawable.podcast_image),
        failure = placeholder(R.drawable.podcast_image)
    )

    // This Spacer is emitted as a sibling in whatever layout calls EpisodeImage, so every caller
    // gets the large gap below the image without adding it itself.
    Spacer(modifier = Modifier.size(Dimensions.Spacing.large))
}

/**
 * Phone-only wrapper that lays EpisodeInfo over a full-width background picture.
 */
@Composable
private fun EpisodeInfoWithBackground(
    modifier: Modifier = Modifier,
    state: PodcastEpisodeState,
    onAction: (PodcastEpisodeAction) -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // In a Box, later children draw on top and the Box takes the size of its largest child.
        // The info overlays the picture from the top, and a long description makes the Box taller
        // than the picture.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Image(
                painter = painterResource(R.drawable.podcast_background),
                modifier = Modifier.fillMaxWidth(),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )

            EpisodeInfo(
                modifier = Modifier.fillMaxWidth(),
                state = state,
                onAction = onAction
            )
        }
    }
}

/**
 * Draws controls and text for the current episode. It reads the play and playlist flags from state
 * and turns taps into the matching opposite action.
 */
@Composable
private fun EpisodeInfo(
    modifier: Modifier = Modifier,
    state: PodcastEpisodeState,
    onAction: (PodcastEpisodeAction) -> Unit
) {
    val context = LocalContext.current
    // When there is no episode yet, nothing is drawn here at all, while the caller's image and
    // background still appear.
    val episode: PodcastEpisodeItem = state.episode ?: return

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimensions.PodcastDetailsScreen.contentPadding)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The tap handler reads isPlaying from the snapshot at composition, so a tap while
            // playing sends PauseEpisode and otherwise PlayEpisode. The icon updates only after
            // the view model emits new state.
            PlayPauseIconButton(
                isPlaying = state.episode.isPlaying,
                iconSize = Dimensions.Icon.xlarge,
                onClick = {
                    when (episode.isPlaying) {
                        true -> onAction(PodcastEpisodeAction.PauseEpisode)
                        false -> onAction(PodcastEpisodeAction.PlayEpisode)
                    }
                }
            )

            // Works like the play button: if the episode is already in the playlist, a tap sends
            // RemoveQueuedEpisode, otherwise QueueEpisode.
            AddToPlaylistIconButton(
                isAdded = episode.inPlaylist,
                iconSize = Dimensions.Icon.xlarge,
                onClick = {
                    when (episode.inPlaylist) {
                        true -> onAction(PodcastEpisodeAction.RemoveQueuedEpisode)
                        false -> onAction(PodcastEpisodeAction.QueueEpisode)
                    }
                }
            )
        }

        Spacer(modifier = Modifier.size(Dimensions.Spacing.medium))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimensions.Padding.medium)
        ) {
            // The badge and its spacer are added together, so when there is no premium label the
            // title moves up with no empty gap.
            if (state.episode.showPremiumLabel) {
                PremiumBadge()

                Spacer(modifier = Modifier.size(Dimensions.Spacing.medium))
            }

            TitleText(
                text = state.episode.title,
                color = themeColor(ThemeColor.episodeDetailPageTitle)
            )

            Spacer(modifier = Modifier.size(Dimensions.Spacing.medium))

            // The date and duration share one line as "date / duration", without seconds, and the
            // whole string is uppercased. maxLines = 1 keeps the line from wrapping when the date
            // or duration text is long.
            SmallLabelText(
                text = "${episode.date.formatDate()} / ${
                    episode.duration.formatDuration(
                        context,
                        showSeconds = false
                    )
                }".uppercase(),
                maxLines = 1,
                color = themeColor(ThemeColor.episodeDetailPageInfo)
            )

            Spacer(modifier = Modifier.size(Dimensions.Spacing.large))

            // The description is the last and usually longest item, so it is what makes the scroll
            // containers scroll.
            BodyText(
                text = state.episode.description,
                color = themeColor(ThemeColor.episodeDetailPageDescription)
            )
        }
    }
}

/**
 * Previews only the phone layout, with fixed sample data and no-op callbacks; fields not given
 * here use the PodcastEpisodeItem constructor defaults.
 */
@DevicesPreview
@Composable
private fun ContentPreview() {
    // The content is wrapped in the app theme so the themed text colors used by EpisodeInfo have a
    // theme to read from in the preview.
    PrenlyTheme {
        Content(
            state = PodcastEpisodeState(
                episode = PodcastEpisodeItem(
                    id = "1",
                    date = LocalDate(2022, 4, 16),
                    duration = 19.minutes,
                    title = "Episode 1",
                    publication = "Publication",
                    description = "Description 1",
                    imageUrl = "https://via.placeholder.com/150",
                    audioUrl = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3",
                    showPremiumLabel = false,
                )
            ),
            onBackPressed = {},
            onAction = {}
        )
    }
}
