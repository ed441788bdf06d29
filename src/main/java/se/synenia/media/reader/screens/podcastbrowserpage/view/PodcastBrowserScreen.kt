/*
 * Shows a pull-to-refresh grid of podcast channels and reports every user input to the view model
 * as a PodcastBrowserAction. It also turns the view model's one-off side effects into opening a
 * details screen, finishing the activity or showing a snackbar. State flows down from
 * PodcastBrowserScreen through Content to each PodcastChannelItem, and events flow back up through
 * the single onAction callback. Side effects travel a separate route: they are collected in
 * PodcastBrowserScreen and handled by handleSideEffect with the composition's context.
 */
package se.synenia.media.reader.screens.podcastbrowserpage.view

import android.app.Activity
import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.launch

import org.koin.compose.viewmodel.koinViewModel

import se.synenia.media.reader.base.R
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserAction
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserSideEffect
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserState
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserViewModel
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastChannelItem
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsActivity
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsArgs
import se.synenia.media.reader.ui.theme.Dimensions
import se.synenia.media.reader.ui.view.ConnectedScrollVisibility
import se.synenia.media.reader.ui.view.ItemBodyText
import se.synenia.media.reader.ui.view.ItemHeaderText
import se.synenia.media.reader.ui.view.PagerTopBar
import se.synenia.media.reader.ui.view.PodcastChannelImage
import se.synenia.media.reader.ui.view.PremiumBadge
import se.synenia.media.reader.ui.view.PullToRefresh
import se.synenia.media.reader.ui.view.SmallItemLabelText
import se.synenia.media.reader.ui.view.hideOnScroll
import se.synenia.media.reader.utils.SnackBarHelper

@Composable
fun PodcastBrowserScreen(
    viewModel: PodcastBrowserViewModel = koinViewModel(),
    showBackButton: Boolean = false,
    title: String? = null,
) {
    // Each new state emission causes a recomposition, and the value is read once per composition.
    val state = viewModel.state.collectAsState().value
    val context = LocalContext.current

    // Keyed on the view model, so collection restarts only when a different instance is passed in.
    // It is cancelled when the screen leaves composition, and the context captured here is the one
    // from when the effect started.
    LaunchedEffect(viewModel) {
        // collect never returns while the flow stays open, so it runs in its own child coroutine
        // of the effect scope.
        launch {
            viewModel.container.sideEffectFlow.collect { sideEffect ->
                handleSideEffect(context, sideEffect)
            }
        }
    }

    // Both a null and an empty title fall back to the localized podcasts tab title, so passing ""
    // gives the same header as passing nothing.
    Content(
        state,
        title?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.tab_title_podcasts),
        showBackButton,
        viewModel::onAction
    )
}

@Composable
private fun Content(
    state: PodcastBrowserState,
    title: String,
    showBackButton: Boolean,
    onAction: (PodcastBrowserAction) -> Unit
) {
    // The back lambda is passed only when showBackButton is true. Otherwise takeIf yields null, so
    // PagerTopBar receives no back handler.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            PagerTopBar(
                Modifier.fillMaxWidth(),
                title,
                { onAction(PodcastBrowserAction.BackPressed) }.takeIf { showBackButton }
            )
        },
        containerColor = colorResource(se.synenia.media.reader.R.color.podcastsOverviewPageBackground)
    ) { padding ->
        PullToRefresh(
            Modifier.fillMaxSize(),
            state.isLoading,
            { onAction(PodcastBrowserAction.Refresh) }
        ) {
            // Adaptive columns are each at least 400dp wide and share the leftover space. For
            // example, a 900dp width gives two 450dp columns, and anything under 800dp gives a
            // single column.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(400.dp),
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .hideOnScroll { hideState ->
                        when (hideState) {
                            // The visibility signal from hideOnScroll is inverted into a "scrolled
                            // away" flag: Show sends false and Hide sends true.
                            ConnectedScrollVisibility.Show -> onAction(PodcastBrowserAction.ScreenScrolled(false))
                            ConnectedScrollVisibility.Hide -> onAction(PodcastBrowserAction.ScreenScrolled(true))
                        }
                    },
                contentPadding = PaddingValues(vertical = Dimensions.Padding.medium)
            ) {
                // The slug is used as the item key, so slugs must be unique within the list,
                // because lazy grids reject duplicate keys. Stable keys let item state follow a
                // channel when the list reorders.
                items(state.podcastChannels, key = { it.slug }) { item ->
                    PodcastChannelItem(Modifier, item, onAction)
                }
            }
        }
    }
}

/**
 * The caller's modifier is chained after clickable and padding. The whole padded area therefore
 * stays the click target, and the caller's modifier applies inside that padding.
 */
@Composable
fun PodcastChannelItem(
    modifier: Modifier = Modifier,
    podcastChannel: PodcastChannelItem,
    onAction: (PodcastBrowserAction) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { onAction(PodcastBrowserAction.ItemClicked(podcastChannel)) }
            .padding(
                horizontal = Dimensions.List.horizontalPadding,
                vertical = Dimensions.List.verticalPadding,
            )
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(Dimensions.Spacing.large),
    ) {
        PodcastChannelImage(
            modifier = Modifier.size(Dimensions.Podcast.channelImageSize),
            imageUrl = podcastChannel.coverImageUrl,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimensions.Spacing.medium),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // weight(1f) lets the text column take the row's remaining width.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Dimensions.Spacing.medium),
                ) {
                    // The badge only appears above the title when showPremiumLabel is set.
                    if (podcastChannel.showPremiumLabel) {
                        PremiumBadge()
                    }
                    ItemHeaderText(
                        text = podcastChannel.title,
                        color = colorResource(se.synenia.media.reader.R.color.podcastsOverviewPagePodcastItemTitle),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // A null author becomes an empty string before uppercasing, so the label
                    // simply renders blank.
                    SmallItemLabelText(
                        text = podcastChannel.author.orEmpty().uppercase(),
                        color = colorResource(se.synenia.media.reader.R.color.podcastsOverviewPagePodcastItemInfo),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // A null description renders as empty text, and long descriptions are cut to three
            // lines with an ellipsis.
            ItemBodyText(
                text = podcastChannel.description.orEmpty(),
                color = colorResource(se.synenia.media.reader.R.color.podcastsOverviewPagePodcastItemDescription),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * This runs outside composition for each side effect, so it uses only the context passed in and no
 * composable APIs.
 */
private fun handleSideEffect(context: Context, sideEffect: PodcastBrowserSideEffect) {
    when (sideEffect) {
        is PodcastBrowserSideEffect.OpenPodcast -> {
            // Null author, description and cover URL are turned into empty strings, so the details
            // screen always receives non-null text.
            PodcastDetailsActivity.startPodcastDetailsActivity(
                context,
                PodcastDetailsArgs(
                    sideEffect.podcast.slug,
                    sideEffect.podcast.title,
                    sideEffect.podcast.author.orEmpty(),
                    sideEffect.podcast.description.orEmpty(),
                    sideEffect.podcast.coverImageUrl.orEmpty(),
                    sideEffect.podcast.showPremiumLabel
                )
            )
        }
        // The screen finishes only when the context is an Activity. With any other context,
        // BackPressed does nothing.
        PodcastBrowserSideEffect.BackPressed -> (context as? Activity)?.finish()
        is PodcastBrowserSideEffect.ShowError -> {
            // textRes is resolved through the context before being handed to SnackBarHelper.
            SnackBarHelper.showSnackBar(context.getString(sideEffect.textRes))
        }
    }
}
