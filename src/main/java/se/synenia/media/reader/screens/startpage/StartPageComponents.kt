/*
 * Maps each start page part to its Compose component. StartPagePartItem asks
 * ComponentsManagerViewModel for the part's presenter and picks a Render function by the part's
 * class. Each Render function casts the presenter to the type it needs, collects that presenter's
 * state flow and wires the component's callbacks to presenter methods. A null presenter, or one of
 * the wrong type, draws nothing. The podcast and banner renderers also collect their presenter's
 * side effects for as long as they stay composed.
 */
package se.synenia.media.reader.screens.startpage

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeActivity
import se.synenia.media.reader.widget.startpage.ArticlesComponent
import se.synenia.media.reader.widget.startpage.ArticlesComponentPresenter
import se.synenia.media.reader.widget.startpage.CarouselComponent
import se.synenia.media.reader.widget.startpage.CarouselComponentPresenter
import se.synenia.media.reader.widget.startpage.LatestIssueComponent
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter
import se.synenia.media.reader.widget.startpage.SingleIssueComponent
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.media.reader.widget.startpage.TextComponent
import se.synenia.media.reader.widget.startpage.TextComponentPresenter
import se.synenia.media.reader.widget.startpage.TitleGroupComponent
import se.synenia.media.reader.widget.startpage.TitleGroupComponentPresenter
import se.synenia.media.reader.widget.startpage.WebContentComponent
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter
import se.synenia.media.reader.widget.startpage.banner.BannerComponentPresenter
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentAction
import se.synenia.media.reader.widget.startpage.banner.ui.BannerComponent
import se.synenia.media.reader.widget.startpage.podcast.PodcastComponentPresenter
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentAction
import se.synenia.media.reader.widget.startpage.podcast.ui.PodcastComponent
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartArticles
import se.synenia.prenly.domain.model.startpage.StartPagePartBanner
import se.synenia.prenly.domain.model.startpage.StartPagePartCarousel
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.prenly.domain.model.startpage.StartPagePartHistorical
import se.synenia.prenly.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.prenly.domain.model.startpage.StartPagePartPodcast
import se.synenia.prenly.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.prenly.domain.model.startpage.StartPagePartText
import se.synenia.prenly.domain.model.startpage.StartPagePartTitleGroup
import se.synenia.prenly.domain.model.startpage.StartPagePartWebContent
import timber.log.Timber

/**
 * One start page part, drawn by the component its runtime type names. The presenter comes from
 * the components manager, so a part keeps its presenter across recompositions and list scrolls.
 */
@Composable
internal fun StartPagePartItem(
    startPagePart: StartPagePart,
    componentsManagerViewModel: ComponentsManagerViewModel,
    startPageChecksum: String,
    onShowSnackbarMessage: (String) -> Unit,
) {
    // Called on every recomposition with the part's idString as the key, so the same part gets the
    // same presenter back. The result may be null, and every Render function then draws nothing.
    val presenter = componentsManagerViewModel.getOrCreateComponentPresenter(startPagePart, startPagePart.idString)
    // All carousel sizes and historical parts share one renderer. Any other type is logged as a
    // warning and draws nothing.
    when (startPagePart) {
        is StartPagePartSingleIssue -> RenderSingleIssueComponent(presenter)

        is StartPagePartLatestIssueHeader -> RenderLatestIssueComponent(presenter)

        is StartPagePartCarousel,
        is StartPagePartCarouselLarge,
        is StartPagePartCarouselMedium,
        is StartPagePartCarouselSmall,
        is StartPagePartHistorical -> RenderCarouselComponent(presenter)

        is StartPagePartTitleGroup -> {
            // The group builds its children's presenters through the same manager, keyed on the
            // child's id.
            val presenterFactory: (StartPagePart, String?) -> StartPageComponentPresenter =
                remember(componentsManagerViewModel) {
                    { part, id ->
                        componentsManagerViewModel.getOrCreateComponentPresenter(part, id ?: part.idString)
                            ?: error("No presenter for title group child $part")
                    }
                }
            // The factory is remembered per manager, so the group gets the same lambda on each
            // recomposition. A child with a null id falls back to its own idString. A child with
            // no presenter makes error throw an IllegalStateException.
            RenderTitleGroupComponent(presenter, presenterFactory)
        }

        is StartPagePartArticles -> RenderArticlesComponent(presenter)

        is StartPagePartWebContent -> RenderWebContentComponent(presenter)

        is StartPagePartPodcast -> RenderPodcastComponent(presenter)

        is StartPagePartText -> RenderTextComponent(presenter)

        is StartPagePartBanner -> RenderBannerComponent(presenter, startPageChecksum, onShowSnackbarMessage)

        else -> Timber.w("No component for start page part %s", startPagePart)
    }
}

/**
 * Draws one issue. header, if given, goes to the component as filterToApply, not as a title.
 */
@Composable
fun RenderSingleIssueComponent(presenter: StartPageComponentPresenter?, header: String? = null) {
    // A null presenter, or one of another type, returns before any state is collected.
    val publicationPresenter = presenter as? PublicationComponentPresenter ?: return
    val state by publicationPresenter.uiStateFlow.collectAsState()
    // Nothing is drawn while the presenter's state is still null.
    state?.let {
        SingleIssueComponent(
            screenState = it,
            filterToApply = header,
            componentClicked = publicationPresenter::componentClicked,
        )
    }
}

/**
 * Works like the single issue renderer, but draws LatestIssueComponent and takes no header.
 */
@Composable
fun RenderLatestIssueComponent(presenter: StartPageComponentPresenter?) {
    val publicationPresenter = presenter as? PublicationComponentPresenter ?: return
    val state by publicationPresenter.uiStateFlow.collectAsState()
    state?.let {
        LatestIssueComponent(
            screenState = it,
            componentClicked = publicationPresenter::componentClicked,
        )
    }
}

/**
 * Unlike the publication renderers, the state is passed on without a null check. header replaces
 * the component's own header.
 */
@Composable
fun RenderCarouselComponent(presenter: StartPageComponentPresenter?, header: String? = null) {
    val carouselPresenter = presenter as? CarouselComponentPresenter ?: return
    val state by carouselPresenter.uiStateFlow.collectAsState()
    // The four callbacks send item clicks, download clicks, confirmed deletes and a dismissed
    // delete dialog to the presenter.
    CarouselComponent(
        screenState = state,
        onItemClicked = carouselPresenter::componentItemClicked,
        onItemDownloadClicked = carouselPresenter::downloadItemClicked,
        deleteItemConfirmed = carouselPresenter::deleteItemConfirmed,
        confirmDeleteItemDialogDismissed = carouselPresenter::confirmDeleteDialogDismissed,
        headerOverride = header,
    )
}

/**
 * Draws a title group; presenterFactory is how the group gets presenters for its child parts.
 */
@Composable
fun RenderTitleGroupComponent(
    presenter: StartPageComponentPresenter?,
    presenterFactory: (StartPagePart, String?) -> StartPageComponentPresenter,
) {
    val titleGroupPresenter = presenter as? TitleGroupComponentPresenter ?: return
    val state by titleGroupPresenter.uiStateFlow.collectAsState()
    TitleGroupComponent(screenState = state, presenterFactory = presenterFactory)
}

@Composable
fun RenderArticlesComponent(presenter: StartPageComponentPresenter?) {
    val articlesPresenter = presenter as? ArticlesComponentPresenter ?: return
    val state by articlesPresenter.uiStateFlow.collectAsState()
    // The callbacks map queue all, open, play or pause, and queue one article to the presenter's
    // methods.
    ArticlesComponent(
        state = state,
        queueAllClicked = articlesPresenter::queueAllArticles,
        onItemClicked = articlesPresenter::openArticleClicked,
        onPlayPauseClicked = articlesPresenter::playArticleClicked,
        onQueueAudioClicked = articlesPresenter::queueArticleClicked,
    )
}

@Composable
fun RenderWebContentComponent(presenter: StartPageComponentPresenter?) {
    val webContentPresenter = presenter as? WebContentComponentPresenter ?: return
    val state by webContentPresenter.uiStateFlow.collectAsState()
    // Every index the component reports as visible is passed to the presenter.
    WebContentComponent(
        uiState = state,
        onItemVisibleIndex = webContentPresenter::indexBecameVisible,
    )
}

@Composable
fun RenderPodcastComponent(presenter: StartPageComponentPresenter?) {
    val podcastPresenter = presenter as? PodcastComponentPresenter ?: return
    val state by podcastPresenter.state.collectAsState()
    val context = LocalContext.current
    // Restarts when the presenter or context changes. Side effects are collected only when the
    // context is an Activity; in any other context they are not collected here.
    LaunchedEffect(podcastPresenter, context) {
        (context as? Activity)?.let { podcastPresenter.sideEffects.collect(PodcastEffectCollector(it)) }
    }
    // A header click opens the podcast browser only when the context is a StartPageActivity, and
    // does nothing elsewhere. Play and queue clicks reach the presenter as toggle actions.
    PodcastComponent(
        state = state,
        onHeaderClick = { (context as? StartPageActivity)?.openPodcastBrowser() },
        onPodcastEpisodeClick = { item ->
            PodcastEpisodeActivity.startPodcastEpisodeActivity(
                context,
                item.podcastSlug,
                item.podcastTitle,
                item.podcastCoverImageUrl,
                item.slug,
                item.episode,
            )
        },
        onPodcastEpisodePlayClick = { podcastPresenter.sendAction(PodcastComponentAction.ToggleEpisodePlayState(it)) },
        onPodcastEpisodeQueueClick = { podcastPresenter.sendAction(PodcastComponentAction.ToggleEpisodeQueueState(it)) },
    )
}

@Composable
fun RenderTextComponent(presenter: StartPageComponentPresenter?) {
    val textPresenter = presenter as? TextComponentPresenter ?: return
    val state by textPresenter.uiStateFlow.collectAsState()
    // Link clicks are handed to the presenter.
    TextComponent(screenState = state, onLinkClick = textPresenter::handleComponentLinkClick)
}

@Composable
fun RenderBannerComponent(
    presenter: StartPageComponentPresenter?,
    startPageChecksum: String,
    onShowSnackbarMessage: (String) -> Unit,
) {
    val bannerPresenter = presenter as? BannerComponentPresenter ?: return
    val context = LocalContext.current
    // Collects banner side effects for as long as the banner stays composed. Unlike the podcast
    // renderer, any context is accepted.
    LaunchedEffect(bannerPresenter, context) {
        bannerPresenter.sideEffects.collect(BannerSideEffectCollector(onShowSnackbarMessage, context))
    }
    // The component gets the presenter itself and the start page checksum. A click sends
    // OnBannerClicked.
    BannerComponent(
        presenter = bannerPresenter,
        startPageChecksum = startPageChecksum,
        onClick = { bannerPresenter.sendAction(BannerComponentAction.OnBannerClicked) },
    )
}
