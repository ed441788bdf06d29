/*
 * Turns each replica-screen action into Orbit state reductions and side effects, dispatching from
 * invoke to an overloaded process method per action type. Init downloads the context issue and, if
 * different, the requested issue, builds page and spread items plus initial positions for every
 * screen mode, reduces to the loaded state and may post a navigation side effect. Page selection
 * keeps the positions of all modes in step, sends page-open analytics, prioritises downloads and,
 * near either end of the list, queues FetchNext or FetchPrevious through newIntent, which in
 * continuous mode add a whole issue to the loaded data. Almost every handler acts only on a Loaded
 * state, and reduceLoadedState leaves any other state unchanged, while list building and index
 * lookups run on Dispatchers.Default.
 */
package se.synenia.media.reader.replica.screens.state

import android.content.Context
import arrow.core.raise.either
import arrow.core.raise.nullable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.rx2.awaitFirstOrNull
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.koin.core.annotation.Single
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaSpread
import se.synenia.domain.model.TitleInterstitialAd
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.base.R
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect.CloseScreen
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect.OnArticleUpdated
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect.OpenArticle
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect.OpenOverview
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect.SetProgressBarVisibility
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect.ShowMessage
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.IssueInfoUtil
import se.synenia.media.reader.utils.IssueTitleFinder

/**
 * Registered with Koin as a single instance; it holds no mutable fields, so every piece of screen
 * state comes from the OrbitSyntax passed to each call.
 */
@Single
internal class ReplicaScreenActionProcessorImpl(
    context: Context,
    private val adsManager: AdsManager,
    private val downloadIssue: DownloadIssueUseCase,
    private val appConfigManager: AppConfigurationManager,
) : ReplicaScreenActionProcessor {
    // Only the application context is kept
    private val context: Context = context.applicationContext

    /**
     * Routes each action to its handler; newIntent lets a handler queue a follow-up action and is
     * only handed to the OnPageSelected handler, and actions not listed fall through to else and
     * are ignored.
     */
    override suspend operator fun invoke(
        action: ReplicaScreenAction,
        orbitSyntax: OrbitSyntax,
        newIntent: (ReplicaScreenAction) -> Unit
    ) {
        when (action) {
            is ReplicaScreenAction.Init -> process(orbitSyntax, action)
            // FetchNext and FetchPrevious carry no data; they are normally queued by the
            // OnPageSelected handler rather than sent by the screen.
            ReplicaScreenAction.FetchNext -> processFetchNextIssue(orbitSyntax)
            ReplicaScreenAction.FetchPrevious -> processFetchPreviousIssue(orbitSyntax)
            is ReplicaScreenAction.OnPageSelected -> process(orbitSyntax, action, newIntent)
            is ReplicaScreenAction.OnPageStateIdle -> process(orbitSyntax, action)
            is ReplicaScreenAction.UpdateArticleId -> process(orbitSyntax, action)
            is ReplicaScreenAction.ShowReplicaSpread -> process(orbitSyntax, action)
            is ReplicaScreenAction.ShowReplicaIssue -> process(orbitSyntax, action)
            is ReplicaScreenAction.ShowInterstitialAd -> process(orbitSyntax, action)
            else -> Unit
        }
    }

    /**
     * Loads the screen for an Init action; if either download fails, the only outcome is a
     * CloseScreen side effect.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        initAction: ReplicaScreenAction.Init,
    ) {
        // Reduced before any download starts, so it takes effect ahead of the first network
        // suspension.
        orbitSyntax.reduce(initLoadingReducer)

        // Inside either, a bind() on a Left ends the block at once and the error goes to onLeft,
        // so the pair below only exists when every download succeeded.
        either {
            val contextIssueIdentifier = initAction.contextIssueIdentifier

            // The context issue is fetched with its identifier alone, whereas any other issue is
            // fetched with the context identifier as second argument.
            val contextIssue = downloadIssue.invoke(contextIssueIdentifier).bind()

            // The issue to show, the same as the context issue unless another one is asked for
            val issue =
                if (initAction.contextIssueIdentifier == initAction.issueIdentifier) {
                    // When both identifiers are equal only one download happens and both pair
                    // slots hold the same Issue.
                    contextIssue
                } else {
                    downloadIssue.invoke(initAction.issueIdentifier, initAction.contextIssueIdentifier).bind()
                }
            contextIssue to issue
        }.onRight { (contextIssue, issue) ->
            val issueIdentifier = issue.identifier
            // A null offline config counts as not continuous, so inserted issues are then
            // collected.
            val appConfig = appConfigManager.fetchOffline()
            val isContinuous =
                appConfig?.collectiveWorkMode == AppConfig.CollectiveWorkMode.Continuous

            val pages = collectPages(issueIdentifier, issue.replicaSpreads)
            val spreads = collectSpreads(issueIdentifier, issue.replicaSpreads)
            // In continuous mode no inserted items are built; otherwise they come from the context
            // issue, given the current page and spread counts, e.g. 24 pages and 13 spreads.
            val (insertedPages, insertedSpreads) =
                if (isContinuous) {
                    emptyList<ReplicaPageItem>() to emptyList()
                } else {
                    collectInsertedIssues(
                        contextIssue,
                        currentIssueId = issueIdentifier,
                        pages.size,
                        spreads.size
                    )
                }

            // May be null, which skips rule 1 of the position choice below.
            val initialPageIndex =
                withContext(Dispatchers.Default) { pagePositionOf(initAction, issue) }

            // An explicit initSpreadId wins and is used unchanged; only the computed index passes
            // through takeIf, so a computed -1 becomes null and skips rule 2.
            val initialSpreadIndex =
                initAction.initSpreadId ?: withContext(Dispatchers.Default) {
                    spreadIndexOf(initialPageIndex, issue, initAction)
                }.takeIf { index -> index >= 0 }

            // Null when no article is found, which also disables the Article destination branch
            // further down.
            val initialArticleIndex = withContext(Dispatchers.Default) {
                articleIndexOf(initAction.initArticleId, initialPageIndex, issue, initialSpreadIndex)
            }

            // The issue map starts with only the displayed issue, keyed by its own identifier;
            // continuous fetches add more entries later through issueLoadedReducer.
            val completeData =
                ReplicaScreenData(
                    contextIssue.identifier,
                    contextIssue.insertIssues.map { insertIssue -> insertIssue.issueIdentifier },
                    issuesData = hashMapOf(
                        issueIdentifier to ReplicaScreenData.IssueData(
                            issue,
                            pages,
                            spreads,
                            insertedPages = insertedPages,
                            insertedSpreads = insertedSpreads,
                            interstitialAds = interstitialAds(issue.titleId),
                            issueTitle = IssueTitleFinder.getAndSaveTitleForIssue(issue),
                        )
                    ),
                )

            // 1. Initial item (page) specified
            // 2. Initial spread specified
            // 3. Default positions
            val positionData: Map<ReplicaScreenMode, ReplicaScreenPositionData> =
                initialPageIndex?.let { pageIndex ->
                    pages.getOrNull(pageIndex)?.let { initialPageItem: ReplicaPageItem ->
                        ReplicaScreenMode.entries.associateWith { mode ->
                            when (mode) {
                                // Page mode uses the page index itself, e.g. page 5 gives adapter
                                // position 5.
                                ReplicaScreenMode.Page ->
                                    ReplicaScreenPositionData(
                                        position = ReplicaScreenAdapterPos(pageIndex),
                                    )

                                // Spread mode uses the spread index stored on that page item, e.g.
                                // page 5 inside spread 3 gives position 3.
                                ReplicaScreenMode.Spread ->
                                    ReplicaScreenPositionData(
                                        position = ReplicaScreenAdapterPos(initialPageItem.spreadIndex),
                                    )
                            }
                        }
                    }
                }
                    ?: initialSpreadIndex?.let { spreadIndex ->
                        withContext(Dispatchers.Default) {
                            // Reached when the page index is null or outside the page list.
                            positionDataForSpread(spreads, spreadIndex)
                        }
                    }
                    ?: ReplicaScreenMode.entries.associateWith {
                        // Reached when neither a usable page nor a spread index exists; each mode
                        // gets default position data.
                        ReplicaScreenPositionData()
                    }

            // This must come before the side effects below, which assume the screen is already in
            // the loaded state.
            orbitSyntax.reduce(
                loadedReducer(
                    completeData,
                    positionData,
                    initialArticleIndex,
                    initAction,
                    isContinuous,
                )
            )
            // With no cached info the issue is not marked read and the progress bar visibility is
            // left as it is.
            IssueInfoCache.get(issueIdentifier)?.let { issueInfo ->
                IssueInfoUtil.getWriter(issueInfo).setRead(true).commit()
                // The progress bar is hidden only when both text and media are downloaded.
                if (issueInfo.isTextDownloaded && issueInfo.isMediaDownloaded) {
                    orbitSyntax.postSideEffect(SetProgressBarVisibility(false))
                }
            }
            when {
                // Branches are checked in order and at most one runs; firstTime keeps a repeated
                // Init from navigating again.
                initAction.firstTime && initAction.initDestination == ReplicaSubDestination.Overview -> {
                    orbitSyntax.postSideEffect(
                        OpenOverview(
                            contextIssue.identifier,
                            issue.identifier
                        )
                    )
                }

                // Collective work mode is entered only when inserted pages and spreads both exist
                // and the mode is not continuous.
                initAction.firstTime && initAction.initDestination == ReplicaSubDestination.CollectiveWork -> {
                    if (!isContinuous && insertedPages.isNotEmpty() && insertedSpreads.isNotEmpty()) {
                        // this here is the processor itself, since the onRight lambda has no
                        // receiver.
                        reduceLoadedState(orbitSyntax, collectiveWorkReducer(this))
                    }
                }

                // Requires a resolved article index; otherwise no article is opened and no other
                // branch runs.
                initAction.firstTime &&
                    initAction.initDestination is ReplicaSubDestination.Article &&
                    initialArticleIndex != null
                -> {
                    orbitSyntax.postSideEffect(
                        OpenArticle(
                            contextIssueIdentifier = contextIssue.identifier,
                            issueIdentifier,
                            articleIndex = initialArticleIndex
                        )
                    )
                }
            }
        }.onLeft {
            // Any download error from either fetch closes the screen.
            orbitSyntax.postSideEffect(CloseScreen)
        }
    }

    /**
     * Builds the items of inserted issues off the main thread; the counts let insertedItemsFor
     * relate them to the items already collected.
     */
    private suspend fun collectInsertedIssues(
        contextIssue: Issue,
        currentIssueId: IssueIdentifier,
        collectedPagesSize: Int,
        collectedSpreadsSize: Int,
    ) = withContext(Dispatchers.Default) {
        insertedItemsFor(
            contextIssue,
            currentIssueId,
            collectedPagesSize,
            collectedSpreadsSize
        )
    }

    /**
     * Called with the identifier of the issue whose spreads are passed, so every item carries that
     * issue's id.
     */
    private suspend fun collectPages(contextIssueId: IssueIdentifier, spreads: List<ReplicaSpread>) =
        withContext(Dispatchers.Default) { pageItemsFor(spreads, contextIssueId) }

    /**
     * Same pattern as collectPages, producing spread items for one issue.
     */
    private suspend fun collectSpreads(contextIssueId: IssueIdentifier, spreads: List<ReplicaSpread>) =
        withContext(Dispatchers.Default) { spreadItemsFor(spreads, contextIssueId) }

    /**
     * Handles a page settling in the pager for the given screen mode; nothing happens when the
     * state is not Loaded or itemPosition is outside the items of that mode.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        action: ReplicaScreenAction.OnPageSelected,
        newIntent: (ReplicaScreenAction) -> Unit,
    ) {
        nullable {
            // In nullable, bind() on null ends the block silently, so each later step can assume
            // the values exist.
            val loaded = orbitSyntax.getLoadedValueOrNull().bind()
            val items = loaded.replicaItems(action.currentScreenMode)
            val replicaReplicaItem = items.getOrNull(action.itemPosition).bind()
            val adapterPositionData = loaded.adapterPositionData(action.currentScreenMode)

            // Dated for the selected item's issue, which can differ from the context issue once
            // several issues are loaded.
            updateLastRead(replicaReplicaItem.issueId)

            // Close to the end, fetch the next issue
            val fetchNext = action.itemPosition >= items.size - 3 &&
                (
                    action.itemPosition == items.size - 1 ||
                        adapterPositionData.position.value < items.size - 3
                    )

            // Close to the start, fetch the previous issue
            val fetchPrevious = action.itemPosition <= 2 &&
                (action.itemPosition == 0 || adapterPositionData.position.value > 2)

            // Example with 10 items: fetchNext holds at position 9, or at 7 or 8 when the stored
            // position is still below 7, so moving 6 to 7 fetches but 7 to 8 does not;
            // fetchPrevious mirrors this at 0, 1 and 2, and fetchNext wins if both hold.
            when {
                fetchNext -> newIntent(ReplicaScreenAction.FetchNext)
                fetchPrevious -> newIntent(ReplicaScreenAction.FetchPrevious)
            }
            // Stops here if the coroutine was cancelled, before any state is changed.
            coroutineContext.ensureActive()
            // The active mode takes itemPosition directly, and every other mode moves to where the
            // same item sits in its own adapter.
            reduceLoadedState(orbitSyntax) {
                copy(
                    positionData = ReplicaScreenMode.entries.associateWith { thisMode ->
                        if (thisMode == action.currentScreenMode) {
                            // prevPosition is only rewritten on an actual move, so position
                            // differing from prevPosition marks a move that OnPageStateIdle has
                            // not yet settled.
                            if (adapterPositionData.position.value != action.itemPosition) {
                                adapterPositionData.copy(
                                    position = ReplicaScreenAdapterPos(action.itemPosition),
                                    prevPosition = adapterPositionData.position
                                )
                            } else {
                                adapterPositionData
                            }
                        } else {
                            // Resolved against this, the state being reduced, so it sees the
                            // latest loaded data.
                            val newPosition = getNewPosition(
                                loaded = this,
                                thisMode,
                                replicaReplicaItem,
                                action
                            )
                            // Same rule as the active mode: unchanged positions keep their old
                            // prevPosition.
                            val currentAdapterPositionData = this.adapterPositionData(thisMode)
                            if (currentAdapterPositionData.position != newPosition) {
                                currentAdapterPositionData.copy(
                                    position = newPosition,
                                    prevPosition = currentAdapterPositionData.position
                                )
                            } else {
                                currentAdapterPositionData
                            }
                        }
                    }
                )
            }

            // Analytics use the updated positions
            val updatedStateLoaded = orbitSyntax.getLoadedValueOrNull().bind()
            // Uses the state just reduced, so position against prevPosition reflects this move.
            sendAnalyticsPageOrSpreadChangedEvent(
                loaded = updatedStateLoaded,
                action.currentScreenMode
            )
            // Reduced only after the event is sent, so the analytics call reads the state as it
            // was before this reducer.
            reduceLoadedState(orbitSyntax, forcePageChangedAnalyticsReset)

            // Read again because the reducer above replaced the state.
            val loadedState = orbitSyntax.getLoadedValueOrNull().bind()
            val issueData = loadedState.currentIssueData(action.currentScreenMode)
            when (replicaReplicaItem) {
                is ReplicaPageItem, is ReplicaSpreadItem -> {
                    // Always prioritises by the Spread-mode index, even when the user is in Page
                    // mode.
                    IssueDownloadService.prioritizeReplicaSpread(
                        issueIdentifier = issueData.issue.identifier,
                        currentSpreadIndex = loadedState.currentReplicaItem(ReplicaScreenMode.Spread).index,
                    )
                }
                is ReplicaAttachmentItem -> {
                    // Attachment pages prioritise their media by checksum instead of spreads.
                    val attachmentChecksums = attachmentChecksums(replicaReplicaItem)
                    IssueDownloadService.prioritizeIssueMedia(
                        issueData.issue.identifier,
                        attachmentChecksums
                    )
                }
                is InterstitialItem -> { }
            }
        }
    }

    /**
     * Sends page-open events only when the mode's position moved or forcePageChangedAnalytics is
     * set; a spread sends one event for each page it contains, while interstitials and attachments
     * send none.
     */
    private fun sendAnalyticsPageOrSpreadChangedEvent(loaded: Loaded, currentMode: ReplicaScreenMode) {
        with(loaded) {
            val adapterPositionData = adapterPositionData(currentMode)
            when (val item = currentReplicaItem(currentMode)) {
                is ReplicaSpreadItem -> {
                    if (adapterPositionData.position !=
                        adapterPositionData.prevPosition ||
                        forcePageChangedAnalytics
                    ) {
                        item.spread.pages.forEach { page ->
                            Analytics.sendReplicaPageOpen(currentIssueData(currentMode).issue, page)
                        }
                    }
                }
                is ReplicaPageItem -> {
                    if (adapterPositionData.position !=
                        adapterPositionData.prevPosition ||
                        forcePageChangedAnalytics
                    ) {
                        Analytics.sendReplicaPageOpen(currentIssueData(currentMode).issue, item.page)
                    }
                }
                is InterstitialItem -> { }
                is ReplicaAttachmentItem -> { }
            }
        }
    }

    /**
     * Maps an item selected in one mode to its adapter position in thisScreenMode.
     */
    private fun getNewPosition(
        loaded: Loaded,
        thisScreenMode: ReplicaScreenMode,
        initialReplicaItem: ReplicaItem,
        action: ReplicaScreenAction.OnPageSelected,
    ): ReplicaScreenAdapterPos = with(loaded) {
        return when (initialReplicaItem) {
            is ReplicaPageItem -> replicaItemAdapterPosition(
                mode = thisScreenMode,
                issueId = initialReplicaItem.issueId,
                pageIndex = initialReplicaItem.index,
            )
            is ReplicaSpreadItem -> replicaItemAdapterPosition(
                mode = thisScreenMode,
                issueId = initialReplicaItem.issueId,
                pageIndex = initialReplicaItem.pageIndexes.first(),
            )
            is ReplicaAttachmentItem -> {
                // The item's issue must be in issuesData and that mode must list an attachment
                // with the same index; getValue and first throw otherwise.
                val issueData = data.issuesData.getValue(initialReplicaItem.issueId)
                val attachmentItem = issueData
                    .attachments(thisScreenMode)
                    .first { it.attachmentIndex == initialReplicaItem.attachmentIndex }

                // The attachment position is looked up in this mode's adapter, using
                // the item found in this mode's attachment list.
                replicaItemAdapterPosition(
                    mode = thisScreenMode,
                    item = attachmentItem
                )
            }
            is InterstitialItem -> {
                // Interstitials are placed through initialReplicaPosition rather than an issue and
                // page lookup.
                initialReplicaPosition(mode = thisScreenMode, initialReplicaItem)
            }
        }
    }

    /**
     * Runs when the pager stops scrolling; nothing is reduced if the active mode has no pending
     * move.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        action: ReplicaScreenAction.OnPageStateIdle,
    ) {
        // Once the pager is idle, the previous positions follow the current ones
        val loaded = orbitSyntax.getLoadedValueOrNull() ?: return
        // Only the active mode decides whether to reduce, but the reduce then sets prevPosition
        // equal to position in every mode.
        val adapterPositionData = loaded.adapterPositionData(action.currentScreenMode)

        if (adapterPositionData.position != adapterPositionData.prevPosition) {
            reduceLoadedState(orbitSyntax) {
                copy(
                    positionData = ReplicaScreenMode.entries.associateWith { thisScreenMode ->
                        val initialAdapterPositionData = loaded.adapterPositionData(thisScreenMode)
                        initialAdapterPositionData.copy(
                            prevPosition = initialAdapterPositionData.position
                        )
                    }
                )
            }
        }
    }

    /**
     * Moves every mode to the page item chosen for the interstitial; if none is found the state is
     * unchanged.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        action: ReplicaScreenAction.ShowInterstitialAd,
    ) {
        nullable {
            val loaded = orbitSyntax.getLoadedValueOrNull().bind()
            withContext(Dispatchers.Default) {
                navigatePageItemForInterstitial(loaded, action).bind()
            }.let { pageItem ->
                positionForPageItem(loaded, pageItem)
            }.also { positionData ->
                reduceLoadedState(orbitSyntax, positionsReducer(positionData))
            }
        }
    }

    /**
     * Jumps to the first page item of an already loaded issue; an unknown issue id is ignored.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        action: ReplicaScreenAction.ShowReplicaIssue,
    ) {
        val loaded = orbitSyntax.getLoadedValueOrNull() ?: return
        val issueData = loaded.getIssueData(action.issueId) ?: return
        reduceLoadedState(orbitSyntax) {
            // first() requires the issue to have at least one page item.
            copy(positionData = positionForPageItem(loaded, issueData.pageItems.first()))
        }
    }

    /**
     * Computes position data for every mode from one item: Page mode uses the item directly,
     * Spread mode uses the spread at the page item's spreadIndex in its issue's spread list.
     */
    fun positionForPageItem(state: Loaded, item: ReplicaItem) =
        ReplicaScreenMode.entries.associateWith { screenMode ->
            val newPosition = when (screenMode) {
                ReplicaScreenMode.Page -> state.replicaItemAdapterPosition(screenMode, item)
                ReplicaScreenMode.Spread -> when (item) {
                    is ReplicaPageItem -> {
                        // The issue must be loaded and spreadIndex valid, or getValue or the list
                        // index throws.
                        val spread = state.data.issuesData.getValue(item.issueId).spreadItems[item.spreadIndex]
                        state.replicaItemAdapterPosition(screenMode, spread)
                    }
                    is ReplicaSpreadItem -> TODO()
                    is ReplicaAttachmentItem -> TODO()
                    is InterstitialItem -> state.replicaItemAdapterPosition(screenMode, item)
                }
            }
            val adapterPositionData = state.adapterPositionData(screenMode)
            // prevPosition is only rewritten on an actual move, matching the OnPageSelected
            // handler.
            if (newPosition != adapterPositionData.position) {
                adapterPositionData.copy(
                    position = newPosition,
                    prevPosition = adapterPositionData.position
                )
            } else {
                adapterPositionData
            }
        }

    /**
     * Moves every mode to the page item chosen for the requested spread; if none is found the
     * state is unchanged.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        action: ReplicaScreenAction.ShowReplicaSpread,
    ) {
        nullable {
            val loaded = orbitSyntax.getLoadedValueOrNull().bind()
            withContext(Dispatchers.Default) {
                navigatePageItemForSpread(loaded, action).bind()
            }.let { pageItem ->
                positionForPageItem(loaded, pageItem)
            }.also { positionData ->
                reduceLoadedState(orbitSyntax, positionsReducer(positionData))
            }
        }
    }

    /**
     * Moves to the page of the new article; if no page item is found, no reduce and no side effect
     * happen.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        action: ReplicaScreenAction.UpdateArticleId,
    ) {
        nullable {
            val loaded = orbitSyntax.getLoadedValueOrNull().bind()
            val newPageItem = withContext(Dispatchers.Default) { newPageItemFor(loaded, action).bind() }
            reduceLoadedState(orbitSyntax, articleUpdateReducer(action, loaded, newPageItem))
            // Posted after the reduce, so observers of the side effect find the updated state.
            orbitSyntax.postSideEffect(OnArticleUpdated)
        }
    }

    /**
     * Returns when the state is not Loaded or a next-issue fetch is already running, so repeated
     * FetchNext intents start one fetch at a time.
     */
    private suspend fun processFetchNextIssue(orbitSyntax: OrbitSyntax) {
        val alreadyLoading = orbitSyntax.getLoadedValueOrNull()?.nextIssueLoading ?: return
        if (alreadyLoading) return

        // The flag is set before the fetch and cleared in finally, so a fetch that throws does not
        // leave it set.
        reduceLoadedState(orbitSyntax, setNextIssueLoading)
        try {
            processFetchIssue(orbitSyntax, ::nextIssueIdentifier)
        } finally {
            reduceLoadedState(orbitSyntax, clearNextIssueLoading)
        }
    }

    /**
     * Mirror of processFetchNextIssue, guarded by prevIssueLoading.
     */
    private suspend fun processFetchPreviousIssue(orbitSyntax: OrbitSyntax) {
        val alreadyLoading = orbitSyntax.getLoadedValueOrNull()?.prevIssueLoading ?: return
        if (alreadyLoading) return

        reduceLoadedState(orbitSyntax, setPrevIssueLoading)
        try {
            processFetchIssue(orbitSyntax, ::previousIssueIdentifier)
        } finally {
            reduceLoadedState(orbitSyntax, clearPrevIssueLoading)
        }
    }

    /**
     * Appends one neighbouring issue, chosen by issueIdFun, to the loaded data, and only in
     * continuous mode.
     */
    private suspend fun processFetchIssue(
        orbitSyntax: OrbitSyntax,
        issueIdFun: suspend (state: Loaded) -> IssueIdentifier?,
    ) {
        nullable {
            val loaded = orbitSyntax.getLoadedValueOrNull().bind()
            // This return leaves processFetchIssue entirely, not just the nullable block.
            if (!loaded.continuousMode) return
            // A null identifier, meaning no neighbour to fetch, ends the block.
            val issueId = issueIdFun(loaded).bind()
            coroutineContext.ensureActive()

            // Fetched with the context issue id as second argument, like the requested issue in
            // Init.
            downloadIssue.invoke(issueId, loaded.data.contextIssueId)
                .onRight { issueDownloadedState ->
                    val pageItems = collectPages(issueDownloadedState.identifier, issueDownloadedState.replicaSpreads)
                    val spreadItems = collectSpreads(issueDownloadedState.identifier, issueDownloadedState.replicaSpreads)
                    val interstitialAds = interstitialAds(issueDownloadedState.titleId)
                    val issueTitle = IssueTitleFinder.getAndSaveTitleForIssue(issueDownloadedState)
                    // Checked again after the slow steps so a cancelled fetch adds no issue to the
                    // state.
                    coroutineContext.ensureActive()
                    reduceLoadedState(
                        orbitSyntax,
                        issueLoadedReducer(
                            issueDownloadedState,
                            pageItems,
                            spreadItems,
                            interstitialAds,
                            issueTitle,
                        )
                    )
                }
                .onLeft { error ->
                    process(orbitSyntax, error, issueId)
                }
        }
    }

    /**
     * Applies reduceLoaded only when the current state is Loaded and returns any other state
     * unchanged; it reads state inside reduce, so it works on the latest state rather than an
     * earlier snapshot.
     */
    private suspend fun reduceLoadedState(
        orbitSyntax: OrbitSyntax,
        reduceLoaded: Loaded.() -> ReplicaScreenState,
    ) {
        orbitSyntax.reduce {
            state.let { current ->
                if (current is Loaded) current.reduceLoaded() else current
            }
        }
    }

    /**
     * Takes the first emission, or null if the source completes empty; any Exception also gives
     * null, so a failing ad lookup does not stop an issue from loading.
     */
    private suspend fun interstitialAds(issueTitleId: Int): TitleInterstitialAd? =
        try {
            adsManager.interstitialAds(issueTitleId).awaitFirstOrNull()
        } catch (e: Exception) {
            null
        }

    /**
     * Builds one position entry for each screen mode, using defaultPositionData unless another
     * function is passed.
     */
    private fun constructPositionData(
        cx: (mode: ReplicaScreenMode) -> ReplicaScreenPositionData = {
            defaultPositionData(it)
        },
    ): Map<ReplicaScreenMode, ReplicaScreenPositionData> =
        ReplicaScreenMode
            .entries
            .associateWith(cx)

    /**
     * Null for every state other than Loaded, which the handlers use to ignore actions before
     * loading finishes.
     */
    fun OrbitSyntax.getLoadedValueOrNull(): Loaded? = state as? Loaded

    /**
     * Stamps the issue's last-read date with the current time and commits it.
     */
    private fun updateLastRead(identifier: IssueIdentifier) {
        IssueInfoCache.getWriter(identifier).setLastReadDate(DateTime.now()).commit()
    }

    /**
     * Shows a toast message for a failed continuous fetch; there are two error kinds, no network
     * and a general failure, each with its own string.
     */
    private suspend fun process(
        orbitSyntax: OrbitSyntax,
        error: DownloadIssueUseCase.Error,
        issueIdentifier: IssueIdentifier,
    ) {
        val res =
            when (error) {
                is DownloadIssueUseCase.Error.NoNetworkConnection -> R.string.toastmsg_request_failed
                is DownloadIssueUseCase.Error.Fail -> R.string.toastmsg_issue_loading_error
            }
        val message = context.getString(res)
        orbitSyntax.postSideEffect(ShowMessage(message))
    }

    companion object {
        private const val ATTACHMENTS_MAX_BUCKET_SIZE = 4
        private const val ISSUE_PREFETCH = 2
    }
}
