/*
 * Drives one start-page articles component: it loads the component's articles, merges them with
 * the audio player state and the set of issues being opened, and publishes the result as a
 * StateFlow of UI state. The init block starts one long-lived combined subscription, and each of
 * its emissions rebuilds the whole Success state from the params and upstream data. Local edits
 * made by the click handlers therefore last only until the next emission. The play and queue
 * handlers first make sure the article's issue is available through IssueSource, then hand the
 * issue to PlayerStateHolder on the main thread. Each action keeps its own Disposable, which
 * onCleared releases.
 */
package se.synenia.media.reader.widget.startpage

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.audio.isArticleInTheQueue
import se.synenia.media.reader.audio.isPlayingSame
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.media.reader.job.FetchIssueLazyJob
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.startpage.ArticlesComponentData
import se.synenia.prenly.domain.model.startpage.ArticlesParams
import timber.log.Timber
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.PlayerState

/**
 * componentId selects which component's articles the repository fetches; articleComponentParams
 * supplies the colors, texts and play-all flag copied into every Success state.
 */
class ArticlesComponentPresenter(
    val articleComponentParams: ArticlesParams,
    val componentId: Int,
) : StartPageComponentPresenter {

    /**
     * Events an IssueSource emits for one issue: Error and Restarted may arrive any number of
     * times before Success, which is the last event because the source completes right after it.
     */
    sealed class IssueOpeningStatus {
        data class Success(val issue: Issue) : IssueOpeningStatus()
        object Error : IssueOpeningStatus()
        object Restarted : IssueOpeningStatus()
    }

    /**
     * Resolved lazily on first access, which happens in init when the article stream is built.
     */
    private val configRepository: ConfigurationRepository by lazy {
        ConfigurationRepositoryFactory.repo
    }

    /**
     * Holds the combined state subscription for the presenter's lifetime.
     */
    private var articlesSubscription: Disposable? = null
    /**
     * One subscription per user action; starting the same action again disposes the previous one,
     * so only the latest request's callbacks run.
     */
    private var queueArticleSubscription: Disposable? = null
    private var queueAllArticlesSubscription: Disposable? = null
    private var playIssueSubscription: Disposable? = null

    /**
     * Starts in Loading until the first combined emission; only this presenter writes it, and it
     * does so from the main thread.
     */
    private val _uiStateFlow =
        MutableStateFlow<ArticlesStartPageComponentUiState>(ArticlesStartPageComponentUiState.Loading)
    val uiStateFlow: StateFlow<ArticlesStartPageComponentUiState> = _uiStateFlow

    init {
        // Emits an article fetch immediately through startWithItem(true), and again each time the
        // configuration arrives from the server; other configuration emissions are filtered out,
        // and switchMap drops any fetch still in flight when a newer one starts.
        val queueStartPageComponentArticlesState =
            configRepository.configStream
                .map { it.fromServer }
                .startWithItem(true)
                .filter { it }
                .switchMap {
                    RepositoryFactory.obtainRepo().getStartPageComponentArticles(componentId)
                }

        // combineLatest needs one value from each source before emitting; the empty set seeded
        // into the opening-issues flow keeps that source from delaying the first state.
        articlesSubscription = Observable.combineLatest(
            queueStartPageComponentArticlesState,
            PlayerStateHolder.playerState,
            IssueDownloadService.issueOpenInProgressFlow.startWithItem(emptySet()),
        ) {
                // Recomputed on every upstream change, so isCurrentlyQueueingAllArticles and
                // playAllStatus are reset to their defaults here each time.
                articleData: DataResult<ArticlesComponentData>,
                playerItemState: PlayerState,
                issuesCurrentlyBeingOpen: Set<OpeningIssue>,
            ->
            if (articleData.indicatesSuccess()) {
                ArticlesStartPageComponentUiState.Success(
                    articleItemData = articleItemsMap(
                        articleData,
                        playerItemState,
                        issuesCurrentlyBeingOpen,
                    ),
                    isCurrentlyQueueingAllArticles = false,
                    playAllStatus = isPlayAllEnabled(),
                    header = articleComponentParams.header,
                    headerTextColor = articleComponentParams.headerTextColor,
                    playAllButtonTextColor = articleComponentParams.playAllButtonTextColor,
                    description = articleComponentParams.description,
                    descriptionTextColor = articleComponentParams.descriptionTextColor,
                    backgroundColor = articleComponentParams.backgroundColor,
                    labelTextColor = articleComponentParams.articleLabelTextColor,
                    articleBackgroundColor = articleComponentParams.articleBackgroundColor,
                    imageBackgroundColor = articleComponentParams.articleImageBackgroundColor,
                    headingTextColor = articleComponentParams.articleHeadingTextColor,
                    excerptTextColor = articleComponentParams.articleExcerptTextColor,
                    playButtonColor = articleComponentParams.playIconColor,
                    queueButtonColor = articleComponentParams.queueIconColor,
                    showAudioPlayAndQueue = articleComponentParams.showAudioPlayAndQueue,
                )
            } else {
                // A failed fetch replaces any earlier Success, hiding the articles that were shown
                // before.
                ArticlesStartPageComponentUiState.Error
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state -> _uiStateFlow.value = state }
    }

    /**
     * Derives each item's play and queue flags from the player state. Example: an article with
     * audio that the player is playing and that sits in the queue gets audioStatus Playing and
     * audioQueueStatus Queued; an article without audio gets NotAvailable for both, whatever the
     * player holds. associateBy keys by article id, so if two articles share an id the later one
     * wins.
     */
    private fun articleItemsMap(
        articleData: DataResult<ArticlesComponentData>,
        playerItemState: PlayerState,
        issuesCurrentlyBeingOpen: Set<OpeningIssue>,
    ): Map<Long, ArticleItemData> {
        val articles = articleData.data.articles
        return articles
            .map {
                val issueIdentifier =
                    IssueIdentifier(it.titleId, it.issueId)
                val isItemInQueue = playerItemState.queue.isArticleInTheQueue(
                    issueId = it.issueId,
                    articleId = it.id,
                )
                val isArticlePlaying =
                    playerItemState.isPlayingSame(
                        issueId = issueIdentifier.issueId,
                        articleId = it.id,
                    )
                // isAudioLoading always starts false here, and only updateArticleAudioLoadingState
                // changes it on a copy. For isBeingOpen the Long id is narrowed to Int to match
                // OpeningIssue.articleId.
                ArticleItemData(
                    articleId = it.id,
                    issueIdentifier = issueIdentifier,
                    sectionName = it.sectionName.orEmpty(),
                    pageNo = it.pageNumber,
                    audioDuration = it.audio?.duration,
                    headline = it.headline,
                    excerpt = it.excerpt,
                    thumbnail = it.thumbnail?.let { media ->
                        IssueMediaThumbnail(
                            issueIdentifier,
                            media,
                        )
                    },
                    hasAudio = it.hasAudio,
                    audioStatus = if (it.hasAudio) {
                        if (isArticlePlaying) ArticleItemData.AudioStatus.Playing else ArticleItemData.AudioStatus.Available
                    } else ArticleItemData.AudioStatus.NotAvailable,
                    isPlaying = isArticlePlaying,
                    isAudioLoading = false,
                    isBeingOpen = isArticleBeingOpen(
                        it.id.toInt(),
                        issuesCurrentlyBeingOpen,
                    ),
                    audioQueueStatus = if (it.hasAudio) {
                        if (isItemInQueue) ArticleItemData.AudioQueueStatus.Queued else ArticleItemData.AudioQueueStatus.Available
                    } else ArticleItemData.AudioQueueStatus.NotAvailable,
                    isQueued = isItemInQueue,
                )
            }
            .associateBy(ArticleItemData::articleId)
    }

    /**
     * Each call builds a fresh IssueSource, so every subscriber starts its own lazy fetch;
     * subscribeOn moves that start onto the io scheduler, and callers add observeOn(main) before
     * touching UI state.
     */
    private fun ensureIssue(issueIdentifier: IssueIdentifier): Observable<IssueOpeningStatus> =
        Observable.create(IssueSource(issueIdentifier))
            .subscribeOn(Schedulers.io())

    /**
     * Matches on article id only, not on issue, so the same id in two issues marks both items as
     * being opened. The empty check just returns early.
     */
    private fun isArticleBeingOpen(
        articleId: Int,
        issuesCurrentlyBeingOpen: Set<OpeningIssue>,
    ): Boolean {
        if (issuesCurrentlyBeingOpen.isEmpty()) {
            return false
        }
        return issuesCurrentlyBeingOpen.any {
            it.articleId == articleId
        }
    }

    /**
     * Maps the showAudioPlayAll flag to Enabled or Disabled; InProgress is set only by
     * queueAllArticles.
     */
    private fun isPlayAllEnabled(): ArticlesStartPageComponentUiState.Success.PlayAllStatus =
        if (articleComponentParams.showAudioPlayAll) {
            ArticlesStartPageComponentUiState.Success.PlayAllStatus.Enabled
        } else {
            ArticlesStartPageComponentUiState.Success.PlayAllStatus.Disabled
        }

    /**
     * Replaces one item in the given snapshot and publishes it, writing nothing when the id is
     * missing or the status already matches. Example: with items {1: Available, 2: Playing},
     * setting 1 to Loading publishes {1: Loading, 2: Playing}, while setting 2 to Playing
     * publishes nothing. Callers pass the current value so that other changes are not lost.
     */
    private fun setArticleAudioStatus(
        state: ArticlesStartPageComponentUiState.Success,
        articleId: Long,
        newStatus: ArticleItemData.AudioStatus,
    ) {
        if (!state.articleItemData.containsKey(articleId)) {
            return
        }
        (
            state
                .articleItemData[articleId]
                ?.let { data ->
                    if (data.audioStatus == newStatus) {
                        // The non-local return leaves the whole method and skips the write.
                        return
                    } else {
                        data.copy(
                            audioStatus = newStatus,
                        )
                    }
                } ?: return
            ).let { newState ->
            _uiStateFlow.value = state.copy(
                articleItemData = state.articleItemData.mapValues { entry ->
                    if (entry.key == articleId) newState else entry.value
                },
            )
        }
    }

    /**
     * Lets async callbacks re-read the latest state and act only while it is still Success.
     */
    private fun ArticlesStartPageComponentUiState.successOrNull(): ArticlesStartPageComponentUiState.Success? =
        this as? ArticlesStartPageComponentUiState.Success

    /**
     * Same copy-one-item pattern as setArticleAudioStatus, applied to isAudioLoading: missing id
     * or unchanged flag means no write.
     */
    private fun updateArticleAudioLoadingState(
        state: ArticlesStartPageComponentUiState.Success,
        articleId: Long,
        isLoading: Boolean,
    ) {
        if (!state.articleItemData.containsKey(articleId)) {
            return
        }
        (
            state
                .articleItemData[articleId]
                ?.let { data ->
                    if (data.isAudioLoading == isLoading) {
                        return
                    } else {
                        data.copy(
                            isAudioLoading = isLoading,
                        )
                    }
                } ?: return
            ).let { newState ->
            _uiStateFlow.value = state.copy(
                articleItemData = state.articleItemData.mapValues { entry ->
                    if (entry.key == articleId) {
                        newState
                    } else {
                        entry.value
                    }
                },
            )
        }
    }

    /**
     * Disposing stops the combined state stream and any pending issue fetches; later clicks would
     * still create new subscriptions.
     */
    override fun onCleared() {
        articlesSubscription?.dispose()
        articlesSubscription = null
        playIssueSubscription?.dispose()
        playIssueSubscription = null
        queueArticleSubscription?.dispose()
        queueArticleSubscription = null
        queueAllArticlesSubscription?.dispose()
        queueAllArticlesSubscription = null
    }

    /**
     * Fire-and-forget: progress shows up through issueOpenInProgressFlow, which marks the item
     * isBeingOpen in the next combined state. The id is narrowed to Int for the service.
     */
    fun openArticleClicked(issueIdentifier: IssueIdentifier, articleId: Long) {
        IssueDownloadService
            .forIssue(issueIdentifier)
            .setArticleId(articleId.toInt())
            .open()
    }

    /**
     * Toggles playback for one article: it pauses when this article is the one playing, and
     * otherwise opens the article's issue and starts or resumes playback.
     */
    fun playArticleClicked(articleId: Long) {
        val state = uiStateFlow.value
        if (state !is ArticlesStartPageComponentUiState.Success) {
            Timber.w("Articles are not loaded")
            return
        }
        val articleItemData = state.articleItemData[articleId]
            ?: run {
                Timber.w("Article not found")
                return
            }

        val issueIdentifier = articleItemData.issueIdentifier
        // Loading is published before the Playing check, so the pause path also shows Loading
        // until the combined stream emits a new player state.
        setArticleAudioStatus(
            state,
            articleId,
            ArticleItemData.AudioStatus.Loading,
        )

        // Drops callbacks from an earlier play request, so a stale issue cannot start playback
        // after a newer click.
        playIssueSubscription?.dispose()

        // Uses the status from the snapshot, which was read before the Loading write.
        if (articleItemData.audioStatus == ArticleItemData.AudioStatus.Playing) {
            PlayerStateHolder.pause()
            return
        }

        playIssueSubscription = ensureIssue(issueIdentifier)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openingStatus ->
                when (openingStatus) {
                    is IssueOpeningStatus.Error -> {
                        // Re-reads the flow, because the snapshot above is outdated by the Loading
                        // write.
                        uiStateFlow.value.successOrNull()?.let {
                            setArticleAudioStatus(
                                it,
                                articleId,
                                ArticleItemData.AudioStatus.Available,
                            )
                        }
                    }

                    is IssueOpeningStatus.Restarted -> {
                        // The source is fetching the issue again, so the item stays in Loading.
                        uiStateFlow.value.successOrNull()?.let {
                            setArticleAudioStatus(
                                it,
                                articleId,
                                ArticleItemData.AudioStatus.Loading,
                            )
                        }
                    }

                    is IssueOpeningStatus.Success -> {
                        val issue = openingStatus.issue

                        // getArticle takes an Int, so the Long id is narrowed; a missing
                        // article only logs and leaves the item in Loading.
                        issue.getArticle(articleId.toInt())?.let { article ->
                            PlayerStateHolder.startOrResume(issue, article)
                        } ?: run {
                            Timber.e("Article info not found")
                        }
                    }
                }
            }, {
                // Reached only for errors raised in the stream, not for IssueOpeningStatus.Error,
                // which arrives as a normal item.
                Timber.e(it, "Failed to play article")
            })
    }

    /**
     * Queues every article with audio from this component, first opening each distinct issue, one
     * after another.
     */
    fun queueAllArticles() {
        val state = uiStateFlow.value
        if (state !is ArticlesStartPageComponentUiState.Success) {
            return
        }

        queueAllArticlesSubscription?.dispose()
        _uiStateFlow.value = state.copy(isCurrentlyQueueingAllArticles = true)
        _uiStateFlow.value = state.copy(
            playAllStatus = ArticlesStartPageComponentUiState.Success.PlayAllStatus.InProgress,
        )
        // Groups by issue id so that each issue is opened once. Example: articles A and B from
        // issue 7 and C from issue 9 give two groups, and issue 7 is opened before issue 9.
        val articlesGroupedByIssue =
            uiStateFlow.value
                .successOrNull()
                ?.articleItemData
                ?.run {
                    values
                        .groupBy { it.issueIdentifier.issueId }
                } ?: emptyMap()

        queueAllArticlesSubscription = Observable
            .fromIterable(articlesGroupedByIssue.entries)
            .concatMap { entry ->
                val issueIdentifier = entry.value[0].issueIdentifier
                // concatMap waits for each inner source to complete, which IssueSource does only
                // after Success; groupBy never yields an empty group, so value[0] exists.
                ensureIssue(issueIdentifier)
                    .map { it to entry.value }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { (issueOpeningStatus, _) ->
                if (issueOpeningStatus is IssueOpeningStatus.Error) {
                    // Throwing ends the whole chain, so one inaccessible issue makes the error
                    // handler run and nothing is queued.
                    throw NoAccessToTheIssueException()
                }
            }
            .toList()
            .subscribe({ issueOpenings ->
                val queueItems = mutableListOf<PlayerStateHolder.QueueItemData>()
                // toList also holds any Restarted pairs; keeping only Success pairs leaves one
                // entry per issue.
                issueOpenings
                    .filter { it.first is IssueOpeningStatus.Success }
                    .forEach { (issueOpeningStatus, articleItemData) ->
                        if (issueOpeningStatus is IssueOpeningStatus.Success) {
                            queueItems.addAll(
                                articleItemData.filter { it.hasAudio }.map { item ->
                                    PlayerStateHolder.QueueItemData(
                                        issueOpeningStatus.issue,
                                        item.articleId.toInt(),
                                        item.headline,
                                    )
                                },
                            )
                        }
                    }
                // playAllStatus is not reset on this path; it stays InProgress until the combined
                // stream emits again.
                PlayerStateHolder.playItemsBatch(queueItems)
            }, {
                // Restores from the snapshot taken at the start, discarding any item changes
                // published since then.
                _uiStateFlow.value = state.copy(isCurrentlyQueueingAllArticles = false)
                _uiStateFlow.value = state.copy(
                    playAllStatus = isPlayAllEnabled(),
                )
                Timber.e(it, "Failed to queue articles")
            })
    }

    /**
     * Toggles queue membership: removes the article when it is already queued, otherwise opens its
     * issue and appends the article.
     */
    fun queueArticleClicked(articleId: Long) {
        val state = uiStateFlow.value
        if (state !is ArticlesStartPageComponentUiState.Success) {
            Timber.w("Articles are not loaded")
            return
        }
        val articleItemData = state.articleItemData[articleId]
            ?: run {
                Timber.w("Article not found")
                return
            }

        val issueIdentifier = articleItemData.issueIdentifier

        queueArticleSubscription?.dispose()

        // Membership is read from PlayerStateHolder directly, not from the isQueued flag in the
        // snapshot, which may be stale.
        if (PlayerStateHolder.isArticleInAudioQueue(
                articleItemData.articleId,
                articleItemData.issueIdentifier.issueId!!,
            )
        ) {
            PlayerStateHolder.removeItemFromQueueByArticleId(
                articleItemData.articleId,
                articleItemData.issueIdentifier.issueId!!,
            )
            return
        }

        queueArticleSubscription = ensureIssue(issueIdentifier)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openingStatus ->
                when (openingStatus) {
                    is IssueOpeningStatus.Error -> {
                        // Only logs; the item keeps whatever status it had.
                        Timber.e("Failed to open specific article in issue ${issueIdentifier.issueId}")
                    }

                    is IssueOpeningStatus.Restarted -> {
                        // Sets the play status, not the queue status, to Loading while the issue
                        // is fetched again.
                        _uiStateFlow.value.successOrNull()?.let {
                            setArticleAudioStatus(
                                it,
                                articleId,
                                ArticleItemData.AudioStatus.Loading,
                            )
                        }
                    }

                    is IssueOpeningStatus.Success -> {
                        val issue = openingStatus.issue

                        // The id, name and slug passed to the queue come from the issue's own
                        // article, not from the component data.
                        issue.getArticle(articleId.toInt())!!.let { article ->
                            PlayerStateHolder.addItemToQueue(
                                issue = issue,
                                articleId = article.id,
                                articleName = article.name!!,
                                articleSlug = article.slug,
                            )
                        }
                    }
                }
            }, {
                Timber.e(it, "Failed to queue article")
            })
    }

    /**
     * Bridges FetchIssueLazyJob callbacks into an Observable for one issue. The emitter is stored
     * on subscribe and used by every callback; once the subscriber disposes, RxJava's create
     * emitter ignores any further events.
     */
    class IssueSource(
        private val issueIdentifier: IssueIdentifier,
    ) : ObservableOnSubscribe<IssueOpeningStatus>, FetchIssueLazyJob.Callback {
        private var emitter: ObservableEmitter<IssueOpeningStatus>? = null

        /**
         * Runs on the io scheduler because ensureIssue applies subscribeOn.
         */
        override fun subscribe(emitter: ObservableEmitter<IssueOpeningStatus>) {
            this.emitter = emitter
            fetchIssue()
        }

        private fun fetchIssue() {
            IssueDownloadService.fetchIssueLazily(issueIdentifier, this)
        }

        /**
         * Does not complete the stream, so the caller decides whether to stop.
         */
        override fun onFail() {
            emitter?.onNext(IssueOpeningStatus.Error)
        }

        /**
         * Completing here lets concatMap in queueAllArticles move on to the next issue.
         */
        override fun onIssueReady(issue: Issue) {
            emitter?.onNext(IssueOpeningStatus.Success(issue))
            emitter?.onComplete()
        }

        /**
         * Emits Restarted and starts a new fetch on the same emitter, so one subscription can see
         * several Restarted events before Success or Error.
         */
        override fun restart() {
            emitter?.onNext(IssueOpeningStatus.Restarted)
            fetchIssue()
        }
    }
}
