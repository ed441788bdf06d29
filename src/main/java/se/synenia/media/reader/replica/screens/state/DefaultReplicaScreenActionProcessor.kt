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
import se.synenia.media.reader.replica.screens.ReplicaAdAnchor
import se.synenia.media.reader.replica.screens.ReplicaInterstitialAdItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.replica.screens.ReplicaViewModel
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase
import se.synenia.media.reader.session.UserNavigationWriter
import se.synenia.media.reader.utils.IssueInfoUtil
import se.synenia.media.reader.utils.IssueTitleFinder
import se.synenia.media.reader.utils.Preferences
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaSpread
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.AppLogger
import unnamed.ConfigKeys
import unnamed.LoggerHolder

@Scope(ReplicaViewModel::class)
@Scoped
class DefaultReplicaScreenActionProcessor(
        application: Application,
        @InjectedParam private val containerHost: ReplicaOrbitHost,
        private val adsManager: AdsManager,
        private val downloadIssue: DownloadIssueUseCase,
        private val configRepository: ConfigurationRepository,
        private val userNavigationWriter: UserNavigationWriter,
        private val crashlytics: AppLogger = AppLogger.getInstance(),
) : ReplicaScreenActionProcessor {
    private val context: Context = application.applicationContext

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
                is ReplicaScreenAction.FetchNextIssue -> processFetchNextIssue()
                is ReplicaScreenAction.FetchPreviousIssue -> processFetchPreviousIssue()
                is ReplicaScreenAction.UserLeave -> processUserLeave()
            }
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.Init
    ) {

        reduce { ReplicaScreenState.Loading }

        // Any failed download bind or raise ends this block early. The failure is recorded and the
        // screen closes after the block.
        val result = either<DownloadIssueUseCase.Error, Unit> {
            val contextIssue = downloadIssue(action.contextIssueIdentifier).bind()

            // Skips a second download when the requested issue is the context issue itself.
            val issue = if (action.contextIssueIdentifier == action.issueIdentifier) {
                contextIssue
            } else {
                downloadIssue(action.issueIdentifier, action.contextIssueIdentifier).bind()
            }

            // Reads the current config value once. Later changes do not affect this screen's data.
            val continuousModeEnabled =
                    configRepository.config.observe(ConfigKeys.COLLECTIVE_WORK_MODE).first() == CollectiveWorkMode.Continuous

            // In continuous mode, inserted publications are fetched on demand instead of appended
            // as attachments.
            val publicationData =
                    buildPublicationData(
                            publication = issue,
                            insertAttachments = !continuousModeEnabled,
                            contextPublication = contextIssue,
                    )

            val data = ReplicaScreenData(
                    contextPublicationId = contextIssue.identifier,
                    insertedPublicationIds = contextIssue.insertIssues.map { it.issueIdentifier },
                    publicationsData = hashMapOf(issue.identifier to publicationData)
            )

            // Finds the first page belonging to the requested issue. Stays null if that issue has
            // no page items, and then every mode starts at position 0.
            val initialReplicaPageItem = action.resolveInitReplicaPageItem(publicationData)

            val initArticleId = action.resolveInitArticleId(initialReplicaPageItem)

            val positionData = initialReplicaPageItem?.let { pi ->
                withContext(Dispatchers.IO) {
                    constructPositionData(ReplicaPositionData.PositionChangeSource.Init) { screenMode ->
                        data.getItemAdapterPositionForAnyMode(screenMode, pi)
                    }
                }
            } ?: constructPositionData(ReplicaPositionData.PositionChangeSource.Init)

            // initLoadedState raises Fail when any screen mode has no items, which aborts the init
            // and closes the screen.
            reduce {
                initLoadedState(
                        replicaScreenData = data,
                        data = positionData,
                        articleId = initArticleId,
                        replicaSearchBoxes = action.searchBoxes,
                        continuousModeEnabled = continuousModeEnabled
                )
            }

            IssueInfoCache.get(issue.identifier)?.also { issueInfo ->
                IssueInfoUtil.getWriter(issueInfo).setRead(true).commit()

                // Text and media are both downloaded, so the progress bar is no longer needed
                if (issueInfo.isTextDownloaded && issueInfo.isMediaDownloaded) {
                    postSideEffect(ReplicaScreenSideEffect.SetProgressBarVisibility(show = false))
                }
            }

            // Navigating to a sub-destination happens only on the first init, not when the screen
            // is re-initialised.
            if (!action.firstTime) return@either
            when (action.initDestination) {
                ReplicaSubDestination.Overview -> {
                    LoggerHolder.debug()
                    postSideEffect(ReplicaScreenSideEffect.OpenOverview(contextIssue.identifier, issue.identifier))
                }

                ReplicaSubDestination.CollectiveWork -> {
                    // Saves the last viewed item only when attachments exist in both modes and
                    // continuous mode is off.
                    if (
                            !continuousModeEnabled &&
                            publicationData.attachments(ReplicaScreenMode.Page).isNotEmpty() &&
                            publicationData.attachments(ReplicaScreenMode.Spread).isNotEmpty()
                    ) {
                        runOn<ReplicaScreenState.Loaded> {
                            saveLastViewedReplicaItem(state.currentReplicaItem(state.screenMode ?: ReplicaScreenMode.Page))
                        }
                    }
                }

                is ReplicaSubDestination.Article -> {
                    // Opens the article only when an id was given or could be taken from the
                    // initial page.
                    if (initArticleId != null) {
                        LoggerHolder.debug()
                        postSideEffect(ReplicaScreenSideEffect.OpenArticle(contextIssue.identifier, issue.identifier, initArticleId))
                    }
                }

                null -> Unit
            }
        }

        if (result.isLeft()) {
            crashlytics.recordException(ReplicaInitException(result.value))
            postSideEffect(ReplicaScreenSideEffect.CloseScreen)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.OnPageSelected
    ) {
        runOn<ReplicaScreenState.Loaded> {
            val currentState = state
            // The old state is kept so the analytic effect can report both the previous and the
            // new current item.
            val newState = reduceAndGet {
                state.copy(positionData = getPositionDataForItemInPageMode(action.changeSource, state, action.item))
            }
            currentState.postCurrentItemChangedEffect(newState, action.screenMode)
            saveLastViewedReplicaItem(action.item)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.UpdateArticleId
    ) {
        runOn<ReplicaScreenState.Loaded> {
            reduce { state.copy(initialViewedArticleId = action.articleId) }
            saveLastViewedReplicaItem(state.currentReplicaItem(state.screenMode ?: ReplicaScreenMode.Page))
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.ShowReplicaSpread
    ) {
        runOn<ReplicaScreenState.Loaded> {
            val currentState = state
            val newState = reduceAndGet {
                state.copy(positionData = getPositionDataForItemInPageMode(action.changeSource, state, action.item))
            }
            currentState.postCurrentItemChangedEffect(newState)
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.ShowReplicaIssue
    ) {
        runOn<ReplicaScreenState.Loaded> {
            // Updates the last read date even when continuous mode is off and no fetch happens.
            updateLastRead(action.issueIdentifier)
            processFetchIssue { action.issueIdentifier }
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.ShowInterstitialAd
    ) {
        runOn<ReplicaScreenState.Loaded> {
            postAnalyticEffect(ReplicaAnalyticEffect.InterstitialAdShown(action.interstitialAd))
        }
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.process(
        action: ReplicaScreenAction.CollapseInterstitialAd
    ) {
        runOn<ReplicaScreenState.Loaded> {
            postSideEffect(ReplicaScreenSideEffect.CollapseInterstitialAd(action.interstitialAd))
        }
    }

    // Collects all information necessary for a single publication to display its content
    private suspend fun buildPublicationData(
            publication: Issue,
            insertAttachments: Boolean = false,
            contextPublication: Issue? = null,
    ): ReplicaScreenData.PublicationData {
        // Pages and spreads are built from the same spread list, so each page item keeps the index
        // of its spread.
        val publicationSpreadPages = collectPages(publicationId = publication.identifier, spreads = publication.replicaSpreads)
        val publicationSpreads = collectSpreads(publicationId = publication.identifier, spreads = publication.replicaSpreads)
        val interstitialAds = collectInterstitialAds(publication.titleId)
        val publicationPartNumbersById = publication.mapPartNumbersById()
        val pages = publicationSpreadPages.expandInterstitialAds(publication, interstitialAds, publicationPartNumbersById)
        val spreads = publicationSpreads.expandInterstitialAds(publication, interstitialAds, publicationPartNumbersById)

        // Attachments are only gathered when requested and a context publication is given. Fetched
        // issues pass neither, so they get none.
        val (pageAttachments, spreadAttachments) = if (insertAttachments && contextPublication != null) {
            collectInsertedPublications(contextPublication, publication.identifier)
        } else emptyList<ReplicaItem>() to emptyList()

        // Holds each mode's items: the issue's own items with ads, then its attachments.
        val attachmentDataModePageMap = EnumMap<ReplicaScreenMode, List<ReplicaItem>>(ReplicaScreenMode::class.java)
        attachmentDataModePageMap[ReplicaScreenMode.Page] = pages + pageAttachments
        attachmentDataModePageMap[ReplicaScreenMode.Spread] = spreads + spreadAttachments

        val attachmentsByScreenMode = EnumMap<ReplicaScreenMode, List<ReplicaItem>>(ReplicaScreenMode::class.java)
        attachmentsByScreenMode[ReplicaScreenMode.Page] = pageAttachments
        attachmentsByScreenMode[ReplicaScreenMode.Spread] = spreadAttachments

        return ReplicaScreenData.PublicationData(
                IssueTitleFinder.getAndSaveTitleForIssue(publication),
                publication,
                attachmentDataModePageMap,
                interstitialAds,
                attachmentsByScreenMode
        )
    }

    /**
     * Any error while loading ads is logged and turned into null, so a failed ad lookup never
     * fails the issue load.
     */
    private suspend fun collectInterstitialAds(titleId: Int): List<InterstitialAd>? =
            try {
                val titleInterstitialAd: TitleInterstitialAd? = adsManager.interstitialAds(titleId).awaitFirstOrNull()
                titleInterstitialAd?.interstitialAds
            } catch (e: Exception) {
                LoggerHolder.error()
                null
            }

    private suspend fun collectPages(publicationId: IssueIdentifier, spreads: List<ReplicaSpread>): List<ReplicaPageItem> {
        return withContext(Dispatchers.IO) {
            spreads.flatMapIndexed { spreadIndex: Int, spread: ReplicaSpread ->
                spread.pages.map { page ->
                    ReplicaPageItem(
                            publicationId, page, spreadIndex, spreads
                    )
                }
            }
        }
    }

    private suspend fun collectSpreads(publicationId: IssueIdentifier, spreads: List<ReplicaSpread>): List<ReplicaSpreadItem> {
        return withContext(Dispatchers.IO) {
            spreads.mapIndexed { spreadIndex: Int, spread: ReplicaSpread ->
                ReplicaSpreadItem(
                        publicationId, spread, spreadIndex, spreads
                )
            }
        }
    }

    /**
     * By default every screen mode starts at adapter position 0.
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
                changeSource = source,
                positionByScreenMode = positionByScreenMode
        )
    }

    // Inserts the interstitial ads matching an anchor's page and part right after that anchor
    private suspend fun <T : ReplicaAdAnchor> List<T>.expandInterstitialAds(
            publication: Issue,
            interstitialAds: List<InterstitialAd>?,
            publicationPartNumbersById: SparseIntArray
    ): List<ReplicaItem> = withContext(Dispatchers.IO) {
        val items = this@expandInterstitialAds

        // With no ads, or a failed ad lookup, the anchors are returned as they are and no ad items
        // are built.
        if (interstitialAds.isNullOrEmpty()) return@withContext items

        val expandedItems = mutableListOf<ReplicaItem>()

        items.forEach { item ->
            expandedItems.add(item)

            // Part matching is skipped when the issue has no parts, so a null part number then
            // only matches ads that list no parts.
            val partNumber = if (publication.parts.isEmpty())
                null else publicationPartNumbersById[item.partId]

            interstitialAds.filter { ad ->
                ad.matchesPageAndPart(item.pageNumber, partNumber)
            }.mapTo(expandedItems) { ad ->
                ReplicaInterstitialAdItem(ad, item)
            }
        }

        expandedItems
    }

    private fun getPositionDataForItemInPageMode(
            source: ReplicaPositionData.PositionChangeSource,
            state: ReplicaScreenState.Loaded,
            pageModeItem: ReplicaItem
    ): ReplicaPositionData {

        return constructPositionData(source) { screenMode ->
            state.data.getItemAdapterPositionForAnyMode(screenMode, pageModeItem)
        }
    }

    private fun Raise<DownloadIssueUseCase.Error>.initLoadedState(
            replicaScreenData: ReplicaScreenData,
            data: ReplicaPositionData,
            articleId: Int?,
            replicaSearchBoxes: ReplicaSearchBoxes,
            continuousModeEnabled: Boolean,
            appSharingEnabled: Boolean = Preferences.isSharingEnabled()
    ): ReplicaScreenState.Loaded {

        return ReplicaScreenState.Loaded(
                data = replicaScreenData,
                positionData = data,
                initialViewedArticleId = articleId,
                replicaSearchBoxes = replicaSearchBoxes,
                appSharingEnabled = appSharingEnabled,
                continuousMode = continuousModeEnabled
        ).apply {
            // Each screen mode must have at least one item. An empty mode is logged with per-issue
            // spread and page counts and then raised as a Fail.
            ReplicaScreenMode.entries.forEach { screenMode ->
                if (replicaItems(screenMode).isEmpty()) {
                    val errorMessage =
                            replicaScreenData.publicationsData.values.joinToString(
                                    separator = "\n",
                                    prefix = "Replica screen doesn't have any items for the `$screenMode` screen mode. Issues data:\n"
                            ) { publicationData ->
                                val spreadsCount = publicationData.issue.replicaSpreads.size
                                // The page count sums pages over all spreads, e.g. spreads with 1,
                                // 2 and 2 pages give 5.
                                val pagesCount = publicationData.issue.replicaSpreads.sumOf { it.pages.size }

                                "`${publicationData.issue.identifier}`. Spreads count: $spreadsCount. Pages count: $pagesCount"
                            }
                    LoggerHolder.fatal()
                    crashlytics.log("${this@initLoadedState.javaClass.name}: $errorMessage")
                    raise(DownloadIssueUseCase.Error.Fail)
                }
            }
        }
    }

    private fun Issue.mapPartNumbersById() = SparseIntArray().apply {
        // Part numbers are one-based positions in the issue's part list, e.g. the third part maps
        // to 3. An unknown part id reads back as 0 from the SparseIntArray.
        parts.forEachIndexed { index, articlePart ->
            this.put(articlePart.partId, index.inc())
        }
    }

    private suspend fun collectInsertedPublications(
            contextPublication: Issue,
            currentPublicationId: IssueIdentifier
    ): Pair<List<ReplicaItem>, List<ReplicaItem>> = withContext(Dispatchers.IO) {
        // Inserted publications are never collected here, so both attachment lists are always
        // empty whatever the inputs.
        emptyList<ReplicaItem>() to emptyList()
    }

    /**
     * An ad with an empty parts list matches its pages in every part. Otherwise both the page and
     * the part number must be listed.
     */
    private fun InterstitialAd.matchesPageAndPart(
            pageNumber: Int,
            partNumber: Int?
    ) = pageNumber in pages &&
            (parts.isEmpty() || partNumber in parts)

    private fun postAnalyticEffect(analyticEffect: ReplicaAnalyticEffect) {
        containerHost.postAnalyticEffect(analyticEffect)
    }

    private fun ReplicaScreenState.Loaded.postCurrentItemChangedEffect(
            newState: ReplicaScreenState.Loaded?,
            actionMode: ReplicaScreenMode? = null
    ) {
        // A null new state means the reduce did not happen, so no change is reported.
        if (newState == null) return

        // Falls back to the action's mode when the state has none. With neither, there is no mode
        // to report from, so nothing is posted.
        val fromScreenMode = screenMode ?: actionMode ?: return
        val toScreenMode = newState.screenMode ?: fromScreenMode

        val fromCurrentItemId = currentReplicaItem(fromScreenMode).id
        val toCurrentItemId = newState.currentReplicaItem(toScreenMode).id

        postAnalyticEffect(
                analyticEffect = ReplicaAnalyticEffect.ReplicaCurrentItemChanged(
                        itemId = toCurrentItemId,
                        previousItemId = fromCurrentItemId,
                        itemScreenMode = toScreenMode,
                        previousItemScreenMode = fromScreenMode,
                )
        )
    }

    /**
     * Only runs in continuous mode. It is shared by next, previous and explicit issue fetches,
     * which differ only in how they pick the publication id.
     */
    private suspend fun SubStateSyntax<ReplicaScreenState, ReplicaScreenSideEffect, ReplicaScreenState.Loaded>.processFetchIssue(
            publicationIdProvider: suspend (currentState: ReplicaScreenState.Loaded) -> IssueIdentifier?
    ) {

        // This snapshot feeds the provider and the context id for the download. The later reduce
        // reads the live state so data added meanwhile is kept.
        val initialState = state

        if (!initialState.continuousMode) {
            LoggerHolder.debug()
            return
        }

        val publicationId = publicationIdProvider(initialState) ?: return

        // Stops before starting a download if the intent was cancelled, and again after building
        // data so a cancelled fetch never writes state.
        coroutineContext.ensureActive()
        LoggerHolder.debug()

        downloadIssue(publicationId, initialState.data.contextPublicationId)
                .onRight { downloadedIssue ->
                    LoggerHolder.debug()

                    val publicationData = buildPublicationData(downloadedIssue)

                    coroutineContext.ensureActive()

                    // Append loaded data
                    reduce {
                        // Copies the map before adding to it, so the previous state's map is never
                        // mutated by the new state.
                        val publicationsData = HashMap(state.data.publicationsData)
                        publicationsData[downloadedIssue.identifier] = publicationData
                        state.copy(data = state.data.copy(publicationsData = publicationsData))
                    }
                }
                .onLeft { error ->
                    LoggerHolder.warn()
                    // The when is exhaustive over the error types, so adding a new error forces a
                    // message choice here.
                    val messageRes = when (error) {
                        is DownloadIssueUseCase.Error.NoNetworkConnection -> R.string.toastmsg_request_failed
                        is DownloadIssueUseCase.Error.Fail -> R.string.toastmsg_issue_loading_error
                    }
                    postSideEffect(ReplicaScreenSideEffect.ShowMessage(context.getString(messageRes)))
                }
    }

    /**
     * Picks the first inserted publication that is not loaded yet. Once all are loaded, the id is
     * null and nothing is fetched.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.processFetchNextIssue() {
        runOn<ReplicaScreenState.Loaded> {
            processFetchIssue { currentState ->
                currentState.data.insertedPublicationIds.firstOrNull { it !in currentState.data.publicationsData }
            }
        }
    }

    /**
     * Same as the next-issue fetch, but picks the last unloaded inserted publication.
     */
    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.processFetchPreviousIssue() {
        runOn<ReplicaScreenState.Loaded> {
            processFetchIssue { currentState ->
                currentState.data.insertedPublicationIds.lastOrNull { it !in currentState.data.publicationsData }
            }
        }
    }

    /**
     * Returns the state the reducer produced. It returns null if the reduce did not run, for
     * example when the state is no longer Loaded.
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

    private suspend fun ReplicaScreenAction.Init.resolveInitArticleId(
            resolvedPageItem: ReplicaPageItem?
    ) = initArticleId ?: withContext(Dispatchers.IO) {
        // Used only when the action carries no article id. A null page item gives a null id.
        resolvedPageItem?.articleId
    }

    private suspend fun ReplicaScreenAction.Init.resolveInitReplicaPageItem(
            publicationData: ReplicaScreenData.PublicationData
    ): ReplicaPageItem? {
        return withContext(Dispatchers.IO) {
            publicationData.dataByScreenMode[ReplicaScreenMode.Page]
                    ?.filterIsInstance<ReplicaPageItem>()
                    ?.firstOrNull { pageItem -> pageItem.publicationId == issueIdentifier }
        }
    }

    /**
     * Both item kinds are saved as a spread destination. A spread stores its first page number.
     * Any other item, or null, is not saved.
     */
    private fun saveLastViewedReplicaItem(item: ReplicaItem?) {
        when (item) {
            is ReplicaSpreadItem -> Destination.ReplicaSpread(publicationId = item.publicationId, spreadIndex = item.spreadIndex, pageNumber = item.spread.firstPageNumber)
            is ReplicaPageItem -> Destination.ReplicaSpread(publicationId = item.publicationId, spreadIndex = item.spreadIndex, pageNumber = item.page.pageNumber)
            else -> null
        }?.let(userNavigationWriter::save)
    }

    private fun updateLastRead(publicationIdentifier: IssueIdentifier) {
        IssueInfoCache.getWriter(publicationIdentifier).setLastReadDate(DateTime.now()).commit()
    }

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.processUserLeave(
    ) {
        LoggerHolder.debug()
        // Clears the saved position before closing, so leaving on purpose does not restore this
        // spot later.
        userNavigationWriter.clear()

        postSideEffect(ReplicaScreenSideEffect.CloseScreen)
    }

    companion object {
        private const val ATTACHMENTS_MAX_BUCKET_SIZE = 4

        private const val PRELOAD_THRESHOLD = 2
    }
}
