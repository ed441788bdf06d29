/*
 * Turns replica-screen actions into Orbit state changes, side effects and analytic effects for a
 * page-and-spread publication reader. invoke wraps each action in an intent on the injected
 * ReplicaOrbitHost and dispatches it by type to a handler. Init downloads the publications, builds
 * per-mode item lists with interstitial ads and optional attachment groups, resolves a start
 * position and reduces to Loaded. Every later handler runs only while the state is Loaded: it
 * moves positionData, removes collapsed ads or adds fetched publications to publicationsData,
 * which is keyed by publication identifier. Neighbouring publications are fetched only in
 * continuous mode, one per direction at a time, guarded by the nextPubLoading and prevPubLoading
 * flags.
 */
package se.synenia.media.reader.replica.screens.state

import android.app.Application
import android.content.Context
import android.util.SparseIntArray
import arrow.core.raise.Raise
import arrow.core.raise.either
import java.util.EnumMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx3.awaitFirstOrNull
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.syntax.IntentContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.base.R
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.replica.ReplicaAnalyticEffect
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaAdAnchor
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.replica.screens.ReplicaViewModel
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.session.UserNavigationWriter
import se.synenia.media.reader.utils.IssueInfoUtil.getWriter
import se.synenia.media.reader.utils.IssueTitleFinder
import se.synenia.media.reader.utils.Preferences
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaSpread
import se.synenia.repository.configuration.ConfigurationRepository
import timber.log.Timber

/**
 * Koin creates one instance per ReplicaViewModel scope; containerHost is supplied as an injected
 * parameter, and crashlytics defaults to the shared FirebaseCrashlytics instance.
 */
@Scope(ReplicaViewModel::class)
@Scoped
class DefaultReplicaScreenActionProcessor(
        application: Application,
        @InjectedParam private val containerHost: ReplicaOrbitHost,
        private val adsManager: AdsManager,
        private val downloadIssue: DownloadIssueUseCase,
        private val configRepository: ConfigurationRepository,
        private val userNavigationWriter: UserNavigationWriter,
        private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance(),
) : ReplicaScreenActionProcessor {
    /**
     * Used only to resolve the message string shown when fetching a publication fails.
     */
    private val context: Context = application.applicationContext

    /**
     * Each call starts its own Orbit intent. A handler that calls invoke again, as OnPageSelected
     * does for fetches, therefore queues a separate intent rather than running the fetch inline.
     */
    override fun invoke(action: ReplicaScreenAction) {
        containerHost.intent {
            // Dispatch each action to its handler
            when (action) {
                is ReplicaScreenAction.Init -> process(action)
                is ReplicaScreenAction.OnPageSelected -> process(action)
                is ReplicaScreenAction.UpdateArticleId -> process(action)
                is ReplicaScreenAction.ShowReplicaSpread -> process(action)
                is ReplicaScreenAction.ShowReplicaIssue -> process(action)
                is ReplicaScreenAction.ShowInterstitialAd -> process(action)
                is ReplicaScreenAction.CollapseInterstitialAd -> process(action)
                // FetchNext, FetchPrevious and OnUserLeave carry no data, so they are matched by
                // equality rather than with is.
                ReplicaScreenAction.FetchNext -> processFetchNextIssue()
                ReplicaScreenAction.FetchPrevious -> processFetchPreviousIssue()
                ReplicaScreenAction.OnUserLeave -> processUserLeave()
            }
        }
    }

    /**
     * Goes through Loading to Loaded. Any failed download bind, or a raise from initLoadedState,
     * ends the either block early with an error, so the steps after it are skipped and only the
     * onLeft branch runs.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.Init
    ) {

        // On failure no further reduce happens here, so the state stays Loading while CloseScreen
        // is posted.
        reduce { ReplicaScreenState.Loading }

        val result = either<DownloadIssueUseCase.Error, Unit> {
            val contextIssue = downloadIssue(action.contextIssueIdentifier).bind()

            // When both identifiers are equal the context issue is reused and only one download is
            // made.
            val issue = if (action.contextIssueIdentifier == action.issueIdentifier) {
                contextIssue
            } else {
                // The opened issue is downloaded with the context identifier passed along.
                downloadIssue(action.issueIdentifier, action.contextIssueIdentifier).bind()
            }

            // Only the first configuration value is read. Continuous mode turns off the attachment
            // groups of the opened publication.
            val continuousModeEnabled =
                    configRepository.configuration.first().collectiveWorkMode == CollectiveWorkMode.Continuous

            val publicationData =
                    buildPublicationData(
                            publication = issue,
                            insertAttachments = !continuousModeEnabled,
                            contextPublication = contextIssue,
                    )

            // Only the opened publication has data at first. The context and child ids describe
            // the full order, and the other publications are added later by FetchNext and
            // FetchPrevious.
            val data = ReplicaScreenData(
                    contextPublicationId = contextIssue.identifier,
                    childPublicationIds = contextIssue.getInsertIssues().map { it.issueIdentifier },
                    publicationsData = hashMapOf(issue.identifier to publicationData)
            )

            // May be null, in which case every mode starts at position 0.
            val initialReplicaPageItem = action.resolveInitReplicaPageItem(publicationData)

            val initArticleId = action.resolveInitArticleId(initialReplicaPageItem)

            // With a start page, each mode gets that page's adapter position. The lookup runs on
            // the IO dispatcher.
            val positionData = initialReplicaPageItem?.let { pi ->
                withContext(Dispatchers.IO) {
                    constructPositionData(ReplicaPositionData.PositionChangeSource.Init) { screenMode ->
                        data.getItemAdapterPositionForAnyMode(screenMode, pi)
                    }
                }
            } ?: constructPositionData(ReplicaPositionData.PositionChangeSource.Init)

            // initLoadedState raises Fail when any screen mode has no items, which sends Init to
            // the onLeft branch.
            reduce {
                initLoadedState(
                        replicaScreenData = data,
                        data = positionData,
                        articleId = initArticleId,
                        replicaSearchBoxes = action.searchBoxes,
                        continuousModeEnabled = continuousModeEnabled
                )
            }

            // With no cached issue info, the issue is not marked read and the progress bar is left
            // as it is.
            IssueInfoCache[issue.identifier]?.also { issueInfo ->
                issueInfo.getWriter().setRead(true).commit()

                // Text and media are both downloaded, so the progress bar is no longer needed
                if (issueInfo.isTextDownloaded && issueInfo.isMediaDownloaded) {
                    postSideEffect(ReplicaScreenSideEffect.SetProgressBarVisibility(visible = false))
                }
            }

            // The overview, collective-work and article steps below run only when the action is
            // flagged as the first Init.
            if (!action.firstTime) return@either
            when (action.initDestination) {
                ReplicaSubDestination.Overview -> {
                    Timber.d("Opening the overview of %s", issue.identifier)
                    postSideEffect(ReplicaScreenSideEffect.OpenOverview(contextIssue.identifier, issue.identifier))
                }

                ReplicaSubDestination.CollectiveWork -> {
                    // Attachments exist only when continuous mode is off and the context issue has
                    // inserts. Both modes' lists come from the same groups, so they are empty or
                    // non-empty together.
                    if (
                            !continuousModeEnabled &&
                            publicationData.attachments(ReplicaScreenMode.Page).isNotEmpty() &&
                            publicationData.attachments(ReplicaScreenMode.Spread).isNotEmpty()
                    ) {
                        // The state was just reduced to Loaded. When no screen mode is set yet,
                        // the Page mode item is saved.
                        runOn<ReplicaScreenState.Loaded> {
                            saveLastViewedReplicaItem(state.currentReplicaItem(state.screenMode ?: ReplicaScreenMode.Page))
                        }
                    }
                }

                is ReplicaSubDestination.Article -> {
                    // An article is opened only if an id was given or was resolved from the start
                    // page's first box.
                    if (initArticleId != null) {
                        Timber.d("Opening article %d", initArticleId)
                        postSideEffect(ReplicaScreenSideEffect.OpenArticle(contextIssue.identifier, issue.identifier, initArticleId))
                    }
                }

                null -> Unit
            }
        }

        // The error is wrapped in ReplicaInitException for Crashlytics before the screen is
        // closed.
        result.onLeft { error ->
            crashlytics.recordException(ReplicaInitException(error))
            postSideEffect(ReplicaScreenSideEffect.CloseScreen)
        }
    }

    /**
     * Handles the pager's selection. It uses the position stored before this selection to decide
     * on preloading, then stores the new position, reports the change, saves the item for
     * navigation and prioritises its media download.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.OnPageSelected
    ) {
        runOn<ReplicaScreenState.Loaded> {
            // The mode and item shown before the selection, so the analytic effect can report
            // both the previous and the new current item.
            val lastKnownMode = state.screenMode ?: action.currentScreenMode
            // Read before the reduce below, so it is the item shown before the selection.
            val lastKnownItemId = state.currentReplicaItem(lastKnownMode).id
            val replicaItems = state.replicaItems(action.currentScreenMode)
            val adapterPosition = state.adapterPosition(action.currentScreenMode)
            // A position outside the current mode's item list ends the handler without any change.
            val selectedItem = replicaItems.getOrNull(action.itemPosition) ?: return@runOn

            // Records the selected item's own publication, which may differ from the opened one in
            // continuous mode.
            updateLastRead(selectedItem.publicationId)

            // Loads the next publication at the last item or within 3 of the end, and the previous
            // one at the first item or when moving back into the first 3.
            if (action.itemPosition == replicaItems.lastIndex) {
                // Fetch actions do nothing outside continuous mode, so this branch only matters
                // there.
                invoke(ReplicaScreenAction.FetchNext)
            } else if (action.itemPosition < replicaItems.size - PRELOAD_THRESHOLD - 1 || adapterPosition >= replicaItems.size - PRELOAD_THRESHOLD - 1) {
                if (action.itemPosition == 0 || (action.itemPosition <= PRELOAD_THRESHOLD && adapterPosition > PRELOAD_THRESHOLD)) {
                    invoke(ReplicaScreenAction.FetchPrevious)
                }
            } else {
                invoke(ReplicaScreenAction.FetchNext)
            }

            // Throws if this intent's coroutine was cancelled, so no position, analytic or
            // navigation update follows.
            coroutineContext.ensureActive()
            // A selection in another mode than the last known one comes from a rotation; otherwise
            // it echoes the pager's own position.
            val positionSource = if (lastKnownMode != action.currentScreenMode) {
                ReplicaPositionData.PositionChangeSource.OrientationChange
            } else {
                ReplicaPositionData.PositionChangeSource.Echo
            }
            // The current mode takes the selected index directly. Every other mode looks up where
            // the same item sits in its own list.
            val positionData = constructPositionData(positionSource) { mode ->
                if (mode == action.currentScreenMode) {
                    ReplicaAdapterPosition(action.itemPosition)
                } else {
                    state.data.getItemAdapterPositionForAnyMode(mode, selectedItem)
                }
            }

            // Storing the mode makes it the last known mode for the next selection.
            reduce { state.copy(screenMode = action.currentScreenMode, positionData = positionData) }

            postAnalyticEffect(
                    ReplicaAnalyticEffect.ReplicaCurrentItemChanged(
                            currentReplicaItemId = selectedItem.id,
                            previousReplicaItemId = lastKnownItemId,
                            currentScreenMode = action.currentScreenMode,
                            previousScreenMode = lastKnownMode,
                    )
            )

            // Only page and spread items are saved; attachments and ads are ignored by
            // saveLastViewedReplicaItem.
            saveLastViewedReplicaItem(selectedItem)

            // The media of the selected item is downloaded first
            when (selectedItem) {
                is ReplicaPageItem -> IssueDownloadService.prioritizeReplicaSpread(selectedItem.publicationId, selectedItem.spread.id)
                is ReplicaSpreadItem -> IssueDownloadService.prioritizeReplicaSpread(selectedItem.publicationId, selectedItem.spread.id)
                is ReplicaAttachmentItem -> IssueDownloadService.prioritizeIssueMedia(
                        selectedItem.publicationId,
                        (selectedItem.attachments1 + selectedItem.attachments2).mapNotNull { it.thumbnail?.id }
                )
                is InterstitialItem -> Unit
            }
        }
    }

    /**
     * Moves to the page holding an article and stores the article id. The state before the reduce
     * is kept so the analytic effect can compare old and new items.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.UpdateArticleId
    ) {
        runOn<ReplicaScreenState.Loaded> {
            // Moves to the page of the article within the current publication; an article on no
            // page leaves the state as it is.
            val positionData = withContext(Dispatchers.IO) {
                // Only the publication currently shown in the action's mode is searched.
                state.currentPublicationData(action.currentScreenMode)
                        .findPageItemByArticleId(action.articleId)
                        ?.let { item ->
                            getPositionDataForItemInPageMode(ReplicaPositionData.PositionChangeSource.Navigation, state, item)
                        }
            } ?: return@runOn
            // Captured before the reduce, because state afterwards returns the new value.
            val currentState = state
            val newState = reduceAndGet { state.copy(positionData = positionData, articleId = action.articleId) }
            // newState is null when the reducer did not run; then null is passed and nothing is
            // saved.
            saveLastViewedReplicaItem(newState?.currentReplicaItem(action.currentScreenMode))
            postSideEffect(ReplicaScreenSideEffect.OnArticleUpdated)
            // The action's mode is passed as a fallback for when the old state has no screen mode.
            currentState.postCurrentItemChangedEffect(newState, action.currentScreenMode)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.ShowReplicaSpread
    ) {
        // Jumps to the Page mode item matching publication, spread id and page number. Without a
        // match the state is left unchanged.
        runOn<ReplicaScreenState.Loaded> {
            Timber.d("Showing spread %d, page %d", action.spreadId, action.pageNumber)
            val positionData = withContext(Dispatchers.IO) {
                state.replicaItems(ReplicaScreenMode.Page)
                        .filterIsInstance<ReplicaPageItem>()
                        .find {
                            it.publicationId == action.publicationIdentifier &&
                                    it.spread.id == action.spreadId &&
                                    it.page.pageNumber == action.pageNumber
                        }
                        ?.let { item ->
                            getPositionDataForItemInPageMode(ReplicaPositionData.PositionChangeSource.Navigation, state, item)
                        }
            } ?: return@runOn
            val currentState = state
            val newState = reduceAndGet { state.copy(positionData = positionData) }
            // No fallback mode is passed, so when the old state has no screen mode, no analytic
            // effect is posted.
            currentState.postCurrentItemChangedEffect(newState)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.ShowReplicaIssue
    ) {
        runOn<ReplicaScreenState.Loaded> {
            Timber.d("Showing %s", action.publicationIdentifier)
            // Jumps to the first page of the publication when it is loaded
            val publicationData = state.getPublicationData(action.publicationIdentifier) ?: return@runOn
            // Interstitials follow their anchor and attachments are appended last, so the first
            // item is a page whenever the publication has pages.
            val firstItem = publicationData.items(ReplicaScreenMode.Page).firstOrNull() ?: return@runOn
            val positionData = getPositionDataForItemInPageMode(
                    ReplicaPositionData.PositionChangeSource.Navigation, state, firstItem
            )
            val currentState = state
            val newState = reduceAndGet { state.copy(positionData = positionData) }
            currentState.postCurrentItemChangedEffect(newState)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.ShowInterstitialAd
    ) {
        runOn<ReplicaScreenState.Loaded> {
            // Jumps to the ad's item, or to the first page when the ad is not among the items
            val newItem = withContext(Dispatchers.IO) {
                val pageModeItems = state.replicaItems(ReplicaScreenMode.Page)
                // An ad item matches on publication, page number and ad id together.
                pageModeItems.filterIsInstance<InterstitialItem>().find {
                    it.publicationId == action.publicationIdentifier &&
                            it.adSlot.pageNumber == action.pageNumber &&
                            it.adSlot.ad.id == action.interstitialAdId
                } ?: pageModeItems.firstOrNull()
            } ?: return@runOn
            val positionData = getPositionDataForItemInPageMode(
                    ReplicaPositionData.PositionChangeSource.Navigation, state, newItem
            )
            val currentState = state
            val newState = reduceAndGet { state.copy(positionData = positionData) }
            currentState.postCurrentItemChangedEffect(newState)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.CollapseInterstitialAd
    ) {
        runOn<ReplicaScreenState.Loaded> {
            // Removes one interstitial ad item from a publication in every mode and shifts each
            // mode's stored position to match.
            val oldPublicationData = state.getPublicationData(action.publicationId) ?: return@runOn
            // Built only to compare ids with the existing items.
            val collapsedItem = InterstitialItem(action.publicationId, action.adSlot)
            // The ad's adapter position in each mode it stands in, taken before it is removed
            val collapsedPositions = ReplicaScreenMode.entries.mapNotNull { mode ->
                state.data.getReplicaItemAdapterPosition(mode, collapsedItem)?.let { mode to it }
            }.toMap()
            // Every item with the ad's id is removed from every mode list of this publication.
            val newPublicationData = withContext(Dispatchers.IO) {
                oldPublicationData.copy(
                        itemsByMode = oldPublicationData.itemsByMode.mapValues { (_, items) ->
                            items.filterNot { it.id == collapsedItem.id }
                        }
                )
            }
            reduce {
                // A new map is built so the old state's map is not changed.
                val publicationsData = HashMap(state.data.publicationsData)
                publicationsData[action.publicationId] = newPublicationData
                // Positions after the removed ad move back by the number of removed items; the
                // source tells the pager whether the current item, one before or one after it went.
                val newPositions = ReplicaScreenMode.entries.associateWith { mode ->
                    val adapterPosition = state.adapterPosition(mode)
                    // A mode without the ad keeps its position and reports Echo.
                    val collapsedPosition = collapsedPositions[mode]
                            ?: return@associateWith adapterPosition to ReplicaPositionData.PositionChangeSource.Echo
                    // CollapseBefore means the removed ad lay before the current item, and
                    // CollapseAfter means it lay after it.
                    val source = when {
                        adapterPosition == collapsedPosition -> ReplicaPositionData.PositionChangeSource.CollapseCurrent
                        adapterPosition > collapsedPosition -> ReplicaPositionData.PositionChangeSource.CollapseBefore
                        else -> ReplicaPositionData.PositionChangeSource.CollapseAfter
                    }
                    // Example: the ad at 5 with one item removed moves a current position of 8 to
                    // 7 and of 5 to 4, while a position of 3 stays 3.
                    if (adapterPosition < collapsedPosition) {
                        adapterPosition to source
                    } else {
                        ReplicaAdapterPosition(
                                adapterPosition.value - (oldPublicationData.items(mode).size - newPublicationData.items(mode).size)
                        ) to source
                    }
                }
                // The reported source is the first non-Echo source in mode order, or Echo if no
                // mode contained the ad.
                state.copy(
                        data = state.data.copy(publicationsData = publicationsData),
                        positionData = ReplicaPositionData(
                                positionChangeSource = newPositions.values.map { it.second }
                                        .firstOrNull { it != ReplicaPositionData.PositionChangeSource.Echo }
                                        ?: ReplicaPositionData.PositionChangeSource.Echo,
                                positionByMode = newPositions.mapValues { it.value.first },
                        ),
                )
            }
        }
    }

    // Collects all information necessary for a single publication to display its content
    private suspend fun buildPublicationData(
            publication: Issue,
            insertAttachments: Boolean = false,
            contextPublication: Issue? = null,
    ): ReplicaScreenData.PublicationData {
        // One page item per page and one spread item per spread, both keeping the spread's index
        // in the issue's list.
        val publicationSpreadPages = collectPages(publicationId = publication.identifier, spreads = publication.replicaSpreads)
        val publicationSpreads = collectSpreads(publicationId = publication.identifier, spreads = publication.replicaSpreads)
        // Null when ads could not be loaded, in which case no ad items are inserted.
        val interstitialAds = collectInterstitialAds(publication.titleId)
        val publicationPartNumbersById = publication.mapPartNumbersById()
        // Ads are inserted separately into the page list and the spread list, each after its own
        // anchors.
        val pages = publicationSpreadPages.expandInterstitialAds(publication, interstitialAds, publicationPartNumbersById)
        val spreads = publicationSpreads.expandInterstitialAds(publication, interstitialAds, publicationPartNumbersById)

        // Fetched publications use the default arguments, so only the publication opened by Init
        // can receive attachments.
        val (pageAttachments, spreadAttachments) = if (insertAttachments && contextPublication != null) {
            collectInsertedPublications(contextPublication, publication.identifier)
        } else emptyList<ReplicaAttachmentItem>() to emptyList()

        // Each mode's list holds its anchors, with their ads, followed by that mode's attachment
        // items.
        val attachmentDataModePageMap = EnumMap<ReplicaScreenMode, List<ReplicaItem>>(ReplicaScreenMode::class.java)
        attachmentDataModePageMap[ReplicaScreenMode.Page] = pages + pageAttachments
        attachmentDataModePageMap[ReplicaScreenMode.Spread] = spreads + spreadAttachments

        val attachmentsByScreenMode = EnumMap<ReplicaScreenMode, List<ReplicaAttachmentItem>>(ReplicaScreenMode::class.java)
        attachmentsByScreenMode[ReplicaScreenMode.Page] = pageAttachments
        attachmentsByScreenMode[ReplicaScreenMode.Spread] = spreadAttachments

        // Arguments are positional: title, issue, items by mode, ads, then attachments by mode.
        return ReplicaScreenData.PublicationData(
                IssueTitleFinder.getAndSaveTitleForIssue(publication),
                publication,
                attachmentDataModePageMap,
                interstitialAds,
                attachmentsByScreenMode
        )
    }

    /**
     * A stream that ends without a value gives null, and any exception is logged and also gives
     * null, so ad problems never fail the publication.
     */
    private suspend fun collectInterstitialAds(titleId: Int): List<InterstitialAd>? =
            try {
                val titleInterstitialAd: TitleInterstitialAd? = adsManager.interstitialAds(titleId).awaitFirstOrNull()
                titleInterstitialAd?.interstitialAds
            } catch (e: Exception) {
                Timber.e(e, "Loading the interstitial ads of title %d failed", titleId)
                null
            }

    /**
     * Flattens spreads into pages; every page of a spread gets the same spreadIndex and spread.
     */
    private suspend fun collectPages(publicationId: IssueIdentifier, spreads: List<ReplicaSpread>): List<ReplicaPageItem> {
        return withContext(Dispatchers.IO) {
            spreads.flatMapIndexed { spreadIndex: Int, spread: ReplicaSpread ->
                spread.pages.map { page ->
                    ReplicaPageItem(
                            publicationId, page, spreadIndex, spread
                    )
                }
            }
        }
    }

    /**
     * One item per spread, indexed by its position in the issue's spread list.
     */
    private suspend fun collectSpreads(publicationId: IssueIdentifier, spreads: List<ReplicaSpread>): List<ReplicaSpreadItem> {
        return withContext(Dispatchers.IO) {
            spreads.mapIndexed { spreadIndex: Int, spread: ReplicaSpread ->
                ReplicaSpreadItem(
                        publicationId, spreadIndex, spread
                )
            }
        }
    }

    /**
     * Inline so callers can pass non-suspending lambdas. Every screen mode gets exactly one entry,
     * and the default puts every mode at 0.
     */
    private inline fun constructPositionData(
            source: ReplicaPositionData.PositionChangeSource,
            f: (screenMode: ReplicaScreenMode) -> ReplicaAdapterPosition = { ReplicaAdapterPosition(0) }
    ): ReplicaPositionData {
        val positionByScreenMode = EnumMap<ReplicaScreenMode, ReplicaAdapterPosition>(ReplicaScreenMode::class.java)
        for (screenMode in ReplicaScreenMode.entries) {
            positionByScreenMode[screenMode] = f(screenMode)
        }
        return ReplicaPositionData(
                positionChangeSource = source,
                positionByMode = positionByScreenMode
        )
    }

    // Inserts, after each anchor, an ad item for each of its pages that an ad matches (the first
    // matching ad of the page and part)
    private suspend fun <T> List<T>.expandInterstitialAds(
            publication: Issue,
            interstitialAds: List<InterstitialAd>?,
            publicationPartNumbersById: SparseIntArray
    ): List<ReplicaItem> where T : ReplicaItem, T : ReplicaAdAnchor = withContext(Dispatchers.IO) {
        // The receiver list of anchors.
        val items = this@expandInterstitialAds

        // With no ads the anchors are returned unchanged.
        if (interstitialAds.isNullOrEmpty()) return@withContext items

        val expandedItems = mutableListOf<ReplicaItem>()

        // Example: an anchor covering pages 4 and 5, with ads matching both pages, yields the
        // anchor, an ad item for page 4, then one for page 5.
        items.forEach { item ->
            expandedItems.add(item)

            // An unknown part id reads back as 0 from the SparseIntArray.
            val partNumber = publicationPartNumbersById[item.partId]

            // Pages with no matching ad add nothing, and only the first matching ad per page is
            // used.
            item.pageNumbers.mapNotNull { pageNumber ->
                interstitialAds.firstOrNull { ad -> ad.matchesPageAndPart(pageNumber, partNumber) }
                        ?.let { ad -> InterstitialAdSlot(ad, pageNumber, item.partId) }
            }.mapTo(expandedItems) { adSlot ->
                InterstitialItem(publication.identifier, adSlot)
            }
        }

        expandedItems
    }

    /**
     * Positions every mode on the given item, looked up in each mode's list through the state's
     * data.
     */
    private fun getPositionDataForItemInPageMode(
            source: ReplicaPositionData.PositionChangeSource,
            state: ReplicaScreenState.Loaded,
            pageModeItem: ReplicaItem
    ): ReplicaPositionData {

        return constructPositionData(source) { screenMode ->
            state.data.getItemAdapterPositionForAnyMode(screenMode, pageModeItem)
        }
    }

    /**
     * Builds the Loaded state and checks that every mode has items. The Raise receiver lets an
     * empty mode fail Init like a download error.
     */
    private fun Raise<DownloadIssueUseCase.Error>.initLoadedState(
            replicaScreenData: ReplicaScreenData,
            data: ReplicaPositionData,
            articleId: Int?,
            replicaSearchBoxes: ReplicaSearchBoxes?,
            continuousModeEnabled: Boolean,
            appSharingEnabled: Boolean = Preferences.isSharingEnabled()
    ): ReplicaScreenState.Loaded {

        return ReplicaScreenState.Loaded(
                data = replicaScreenData,
                positionData = data,
                articleId = articleId,
                searchBoxes = replicaSearchBoxes,
                appSharingEnabled = appSharingEnabled,
                continuousMode = continuousModeEnabled
        ).apply {
            // An empty mode logs each publication's spread and page counts to Timber and
            // Crashlytics, then raises Fail.
            ReplicaScreenMode.entries.forEach { screenMode ->
                if (replicaItems(screenMode).isEmpty()) {
                    val errorMessage =
                            replicaScreenData.publicationsData.values.joinToString(
                                    separator = "\n",
                                    prefix = "Replica screen doesn't have any items for the `$screenMode` screen mode. Issues data:\n"
                            ) { publicationData ->
                                val spreadsCount = publicationData.issue.replicaSpreads.size
                                val pagesCount = publicationData.issue.replicaSpreads.sumOf { it.pages.size }

                                "`${publicationData.issue.identifier}`. Spreads count: $spreadsCount. Pages count: $pagesCount"
                            }
                    Timber.e(errorMessage)
                    crashlytics.log("${this@initLoadedState.javaClass.name}: $errorMessage")
                    raise(DownloadIssueUseCase.Error.Fail)
                }
            }
        }
    }

    /**
     * Part numbers are 1-based in getParts order, so the first part maps to 1. This keeps them
     * apart from the 0 that SparseIntArray returns for unknown ids.
     */
    private fun Issue.mapPartNumbersById() = SparseIntArray().apply {
        getParts().forEachIndexed { index, articlePart ->
            this.put(articlePart.getPartId(), index.inc())
        }
    }

    /**
     * The context publication and its inserted publications, in groups of
     * [ATTACHMENTS_MAX_BUCKET_SIZE]. A spread shows a group and the next one.
     */
    private suspend fun collectInsertedPublications(
            contextPublication: Issue,
            currentPublicationId: IssueIdentifier
    ): Pair<List<ReplicaAttachmentItem>, List<ReplicaAttachmentItem>> = withContext(Dispatchers.IO) {
        // Without inserts there are no attachment items at all, not even for the context issue.
        val allInsertIssues = contextPublication.getInsertIssues()
        if (allInsertIssues.isEmpty()) return@withContext emptyList<ReplicaAttachmentItem>() to emptyList()

        // Example: the context issue and 5 inserts give groups of 4 and 2. Page mode has two
        // items, indexed 0 and 1. Spread item 0 shows both groups, and item 1 shows the second
        // group with an empty list.
        val chunked = (listOf(InsertIssue(contextPublication)) + allInsertIssues).chunked(ATTACHMENTS_MAX_BUCKET_SIZE)
        val pageAttachments = chunked.mapIndexed { index, insertIssues ->
            ReplicaAttachmentItem(currentPublicationId, index, insertIssues)
        }
        val spreadAttachments = chunked.mapIndexed { index, insertIssues ->
            ReplicaAttachmentItem(currentPublicationId, index, insertIssues, chunked.getOrElse(index + 1) { emptyList() })
        }
        pageAttachments to spreadAttachments
    }

    /**
     * An ad with no parts listed matches any part, including the 0 that an unknown part id reads
     * as.
     */
    private fun InterstitialAd.matchesPageAndPart(
            pageNumber: Int,
            partNumber: Int?
    ) = pageNumber in pages &&
            (parts.isEmpty() || partNumber in parts)

    /**
     * Analytic effects go straight to the container host, not through Orbit side effects.
     */
    private fun postAnalyticEffect(analyticEffect: ReplicaAnalyticEffect) {
        containerHost.postAnalyticEffect(analyticEffect)
    }

    /**
     * The receiver is the state before the change and newState is the state after it. A null
     * newState posts nothing.
     */
    private fun ReplicaScreenState.Loaded.postCurrentItemChangedEffect(
            newState: ReplicaScreenState.Loaded?,
            actionMode: ReplicaScreenMode? = null
    ) {
        if (newState == null) return

        // Without any known mode on the old state or the action, no effect is posted.
        val fromScreenMode = screenMode ?: actionMode ?: return
        // Falls back to the old mode when the new state has no mode set.
        val toScreenMode = newState.screenMode ?: fromScreenMode

        val fromCurrentItemId = currentReplicaItem(fromScreenMode).id
        val toCurrentItemId = newState.currentReplicaItem(toScreenMode).id

        postAnalyticEffect(
                analyticEffect = ReplicaAnalyticEffect.ReplicaCurrentItemChanged(
                        currentReplicaItemId = toCurrentItemId,
                        previousReplicaItemId = fromCurrentItemId,
                        currentScreenMode = toScreenMode,
                        previousScreenMode = fromScreenMode,
                )
        )
    }

    /**
     * Shared by both fetch directions. The provider picks which publication to fetch. On success
     * its data is added to publicationsData; on failure a message is shown and the state is left
     * unchanged.
     */
    private suspend fun SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>.processFetchIssue(
            publicationIdProvider: suspend (currentState: ReplicaScreenState.Loaded) -> IssueIdentifier?
    ) {

        // The snapshot supplies both the id choice and the context identifier for the download.
        val initialState = state

        if (!initialState.continuousMode) {
            Timber.d("Not in continuous mode, no publication is fetched")
            return
        }

        // A null id means there is nothing left to fetch in that direction.
        val publicationId = publicationIdProvider(initialState) ?: return

        coroutineContext.ensureActive()
        Timber.d("Fetching %s", publicationId)

        // Downloaded with the context publication's id.
        downloadIssue(publicationId, initialState.data.contextPublicationId)
                .onRight { downloadedIssue ->
                    Timber.d("Fetched %s", downloadedIssue.identifier)

                    // Built without attachments, since no context is passed.
                    val publicationData = buildPublicationData(downloadedIssue)

                    // A cancelled intent stops here, so a finished download is not added.
                    coroutineContext.ensureActive()

                    // Append loaded data
                    reduce {
                        // The reduce reads the current state, so changes made during the download
                        // are kept.
                        val publicationsData = HashMap(state.data.publicationsData)
                        publicationsData[downloadedIssue.identifier] = publicationData
                        state.copy(data = state.data.copy(publicationsData = publicationsData))
                    }
                }
                .onLeft { error ->
                    Timber.w("Fetching %s failed: %s", publicationId, error)
                    // A missing network connection and a general failure map to different message
                    // strings.
                    val messageRes = when (error) {
                        is DownloadIssueUseCase.Error.NoNetworkConnection -> R.string.toastmsg_request_failed
                        is DownloadIssueUseCase.Error.Fail -> R.string.toastmsg_issue_loading_error
                    }
                    postSideEffect(ReplicaScreenSideEffect.ShowMessage(context.getString(messageRes)))
                }
    }

    /**
     * Fetches the publication after the last loaded one in the publication order (context
     * publication, then its inserted ones). Once all are loaded, the id is null and nothing is
     * fetched. A fetch already running is not started again.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.processFetchNextIssue() {
        runOn<ReplicaScreenState.Loaded> {
            // A fetch already in progress in this direction makes the call do nothing.
            if (state.nextPubLoading) return@runOn
            // The flag is set before the download, and the finally block below clears it even if
            // the fetch throws.
            reduce { state.copy(nextPubLoading = true) }
            try {
                processFetchIssue { currentState ->
                    val ids = currentState.data.allPublicationIds
                    // Example: with ids [A, B, C] and only B loaded, C is fetched; once C is
                    // loaded, index 3 gives null.
                    val lastLoadedIndex = ids.indexOfLast { currentState.data.publicationsData[it] != null }
                    if (lastLoadedIndex < 0) null else ids.getOrNull(lastLoadedIndex + 1)
                }
            } finally {
                reduce { state.copy(nextPubLoading = false) }
            }
        }
    }

    /**
     * Same as the next-issue fetch, but picks the publication before the first loaded one.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.processFetchPreviousIssue() {
        runOn<ReplicaScreenState.Loaded> {
            if (state.prevPubLoading) return@runOn
            reduce { state.copy(prevPubLoading = true) }
            try {
                processFetchIssue { currentState ->
                    val ids = currentState.data.allPublicationIds
                    // Example: with ids [A, B, C] and only B loaded, A is fetched; once A is
                    // loaded, index -1 gives null.
                    val firstLoadedIndex = ids.indexOfFirst { currentState.data.publicationsData[it] != null }
                    if (firstLoadedIndex < 0) null else ids.getOrNull(firstLoadedIndex - 1)
                }
            } finally {
                reduce { state.copy(prevPubLoading = false) }
            }
        }
    }

    /**
     * Returns the state produced by the reducer. It stays null if the reducer block is not
     * invoked.
     */
    private suspend fun SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>.reduceAndGet(
            reducer: IntentContext<ReplicaScreenState.Loaded>.() -> ReplicaScreenState.Loaded
    ): ReplicaScreenState.Loaded? {
        var newState: ReplicaScreenState.Loaded? = null
        reduce {
            reducer(this).also { newState = it }
        }
        return newState
    }

    /**
     * An id carried by the action is used as it is; only a missing id is taken from the page.
     */
    private suspend fun ReplicaScreenAction.Init.resolveInitArticleId(
            resolvedPageItem: ReplicaPageItem?
    ) = initArticleId ?: withContext(Dispatchers.IO) {
        // Used only when the action carries no article id: the article of the page's first box.
        // A null page item, or a page without boxes, gives a null id.
        resolvedPageItem?.page?.boxes?.firstOrNull()?.articleId
    }

    /**
     * The page to start on: the given page number (in the given spread, if any), else the first
     * page of the given spread, else the page of the given article. Null starts every mode at 0.
     */
    private suspend fun ReplicaScreenAction.Init.resolveInitReplicaPageItem(
            publicationData: ReplicaScreenData.PublicationData
    ): ReplicaPageItem? {
        // A match by page number wins. A spread id then picks that spread's first page, and the
        // article search runs only when neither is given.
        return withContext(Dispatchers.IO) {
            // Ad and attachment items are left out, so only real pages can be chosen.
            val pageItems = publicationData.items(ReplicaScreenMode.Page).filterIsInstance<ReplicaPageItem>()
            initPageNumber?.let { pageNumber ->
                pageItems.find { (initSpreadId == null || it.spread.id == initSpreadId) && it.page.pageNumber == pageNumber }
                        ?.let { return@withContext it }
            }
            // When a spread id is given but no page of that spread is found, null is returned
            // without trying the article.
            initSpreadId?.let { spreadId ->
                return@withContext pageItems.find { it.spread.id == spreadId }
            }
            initArticleId?.let { articleId -> publicationData.findPageItemByArticleId(articleId) }
        }
    }

    /**
     * A spread is saved with its first page number and a page with its own number. Anything else,
     * including null, saves nothing.
     */
    private fun saveLastViewedReplicaItem(item: ReplicaItem?) {
        when (item) {
            is ReplicaSpreadItem -> Destination.ReplicaSpread(item.publicationId, item.spreadIndex, item.spread.firstPageNumber)
            is ReplicaPageItem -> Destination.ReplicaSpread(item.publicationId, item.spreadIndex, item.page.pageNumber)
            else -> null
        }?.let(userNavigationWriter::save)
    }

    /**
     * Stores the current time as the publication's last-read date.
     */
    private fun updateLastRead(publicationIdentifier: IssueIdentifier) {
        IssueInfoCache.getWriter(publicationIdentifier).setLastReadDate(DateTime.now()).commit()
    }

    /**
     * The saved replica position is cleared before the screen closes.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.processUserLeave(
    ) {
        Timber.d("User left the replica")
        userNavigationWriter.clear()

        postSideEffect(ReplicaScreenSideEffect.CloseScreen)
    }

    companion object {
        /**
         * Number of publications shown in each attachment item.
         */
        private const val ATTACHMENTS_MAX_BUCKET_SIZE = 4

        /**
         * How close to either end a selection must come before an adjacent publication is fetched.
         */
        private const val PRELOAD_THRESHOLD = 2
    }
}
