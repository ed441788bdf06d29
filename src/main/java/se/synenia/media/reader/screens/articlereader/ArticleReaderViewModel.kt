/*
 * Backs the article reader screen: it holds the open issue, builds the article list shown beside
 * the reader, and sends analytics and navigation records as the user moves between articles. The
 * list, the clicked article id and the focused page position are published through
 * BehaviorSubjects, so a late subscriber still gets the latest value. setInitialData has to run
 * first, because every lookup goes through the stored publication and returns nothing until it is
 * set. Analytic contexts are closed through per-article barriers, which are reached only from
 * coroutines on a single-threaded reporting scope. onCleared completes those barriers and gives
 * pending work a bounded time to finish.
 */
package se.synenia.media.reader.screens.articlereader

import android.app.Application
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import androidx.lifecycle.viewModelScope
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.activity.ArticleListItem
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.generic.concurrent.ConditionalFlagBarrier
import se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsRepository
import se.synenia.media.reader.reader.Reader
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.reporting.context.AnalyticContext
import se.synenia.media.reader.reporting.context.AnalyticContextHandle
import se.synenia.media.reader.reporting.context.AnalyticContextRegistry
import se.synenia.media.reader.reporting.context.trackArticleViewStart
import se.synenia.media.reader.reporting.context.trackArticleViewStop
import se.synenia.media.reader.reporting.model.ArticleViewData
import se.synenia.media.reader.session.UserNavigationWriter
import se.synenia.media.reader.utils.ArticleUtil
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.IssueUtil
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.Page
import se.synenia.prenly.domain.model.ReadingMode
import autodispose2.lifecycle.LifecycleScopes
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.seconds

@KoinViewModel
class ArticleReaderViewModel(app: Application, private val analyticContextRegistry: AnalyticContextRegistry, private val userNavigationWriter: UserNavigationWriter, readerSettingsRepository: ReaderSettingsRepository) : AutoDisposeViewModel(app) {
    /**
     * Null until setInitialData runs; while it is null, the list, page and article lookups return
     * nothing.
     */
    private var publication: Issue? = null
    val reader: Reader = Reader()

    data class ArticleReaderData(val publication: Issue, val article: Article)

    data class ArticleListState(
        val items: List<ArticleListItem>,
        val previouslySelectedIndex: Int = -1,
        val newSelectedIndex: Int = -1,
    )

    /**
     * Holds no value until the list is first built, so selection changes made before that are
     * dropped.
     */
    private val _articleListState: BehaviorSubject<ArticleListState> = BehaviorSubject.create()
    val articleListState: Observable<ArticleListState> = _articleListState.hide()

    private val _currentlySelectedArticleId: BehaviorSubject<Int> = BehaviorSubject.create()
    val currentlySelectedArticleId: Observable<Int> = _currentlySelectedArticleId.hide()

    private val _focusedPagePosition: BehaviorSubject<Int> = BehaviorSubject.create()
    val focusedPagePosition: Observable<Int> = _focusedPagePosition.hide()

    /**
     * limitedParallelism(1) runs one coroutine at a time, so the plain mutable barrier map below
     * is only touched by one job at once. SupervisorJob keeps one failing report from cancelling
     * the others.
     */
    private val reportingCoroutineScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob() + CoroutineName("ArticleReaderReporting"))
    val settings = readerSettingsRepository.settings

    init {
        // Collected in viewModelScope, so it stops when the ViewModel is cleared. Turning
        // text-to-speech off drops any selection the reader holds.
        readerSettingsRepository.settings.onEach {
            if (!it.isTtsEnabled) {
                reader.clearSelection()
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Atomic so that getAndSet swaps in the new id and returns the old one in one step.
     * ARTICLE_ID_NONE (0) means no article has been current yet.
     */
    private val currentArticleId = AtomicInteger(ARTICLE_ID_NONE)

    /**
     * One barrier per analytic context. An entry is created on first use and removed by the
     * barrier's own completion callback.
     */
    private val analyticContextDisposeBarriers = mutableMapOf<AnalyticContextHandle, ConditionalFlagBarrier>()

    fun setInitialData(publication: Issue, initialArticleId: Int, logPublicationOpen: Boolean) {
        // The first call always differs, because the stored publication is still null. Reopening
        // the same issue identifier does not send the event again.
        if (logPublicationOpen && this.publication?.identifier != publication.identifier) {
            Analytics.sendPublicationOpen(publication)
        }
        this.publication = publication
        createArticleItemsForIssue(initialArticle = initialArticleId)
    }

    override fun requestScope() = LifecycleScopes.resolveScopeFromLifecycle(this)

    fun getPageByPosition(position: Int): Page? {
        return publication?.getPageByPosition(position)
    }

    fun articleDisplayed(articleId: Int) {
        changeSelectedItemOnArticleList(articleId)
    }

    private fun onArticleClicked(clickedArticleId: Int) {
        _currentlySelectedArticleId.onNext(clickedArticleId)
        changeSelectedItemOnArticleList(clickedArticleId)
    }

    fun pagePositionFocused(pagePosition: Int) {
        _focusedPagePosition.onNext(pagePosition)
    }

    /**
     * Rebuilds the list with only the matching article marked. For example, if items are [id 5
     * selected, id 7, summary] and 7 is selected, this emits previouslySelectedIndex 0 and
     * newSelectedIndex 1. An id that is not in the list clears every selection and leaves
     * newSelectedIndex at -1.
     */
    private fun changeSelectedItemOnArticleList(selectedArticleId: Int) {
        _articleListState.value?.let { currentlyDisplayedArticles ->
            var previouslySelectedIndex = -1
            var newSelectedIndex = -1

            val modifiedItems = currentlyDisplayedArticles.items.mapIndexed { index, item ->
                when (item) {
                    is ArticleListItem.ArticleListItemArticle -> {
                        if (item.isSelected) {
                            previouslySelectedIndex = index
                        }
                        val articleSelected = item.id == selectedArticleId
                        if (articleSelected) {
                            newSelectedIndex = index
                        }
                        item.copy(isSelected = articleSelected)
                    }
                    is ArticleListItem.ArticleListItemSummary -> item
                }
            }
            _articleListState.onNext(ArticleListState(modifiedItems, previouslySelectedIndex, newSelectedIndex))
        }
    }

    private fun createArticleItemsForIssue(initialArticle: Int) {
        publication?.let { issue ->
            val articleListItems = issue.getPages(shouldIncludeSections()).map { pageInfo ->
                val page = pageInfo.page
                val id = page.id
                val name = findArticleName(page, issue)
                val description = createSectionAndPageLabel(page)
                val isSelected = page.id == initialArticle
                ArticleListItem.ArticleListItemArticle(id, name, description, isSelected) { clickedArticleId, _ -> onArticleClicked(clickedArticleId) }
            }
            // The count covers article rows only, because the summary is appended afterwards.
            // Three pages give the plural form for 3.
            val summary = getApplication<Application>().resources.getQuantityString(R.plurals.articles, articleListItems.size, articleListItems.size)
            val summaryItem: ArticleListItem.ArticleListItemSummary = ArticleListItem.ArticleListItemSummary(summary)
            // The summary is always the last row. The new state starts with both indices at -1.
            val itemList = articleListItems + summaryItem
            _articleListState.onNext(ArticleListState(itemList))
        }
    }

    private fun findArticleName(currentPage: Page, issue: Issue): String {
        // Uses the article title when the page has an article; otherwise it falls back to the
        // section name, or an empty string when there is no section.
        @Suppress("DEPRECATION")
        return if (currentPage.article != null) {
            ArticleUtil.determineArticleTitle(getApplication(), issue, currentPage.article)
        } else {
            currentPage.section?.name.orEmpty()
        }
    }

    private fun createSectionAndPageLabel(page: Page): String {
        val sectionName = page.section.name
        val replicaPageNumber = page.issue.getReplicaPageNumberByArticleId(page.id)
        // A section "Sport" with replica page 4 becomes "SPORT - <page label> 4", with the label
        // uppercased too. A page number of 0 or below leaves only the section name.
        val pagePart =
            if (replicaPageNumber > 0) {
                " - " + getApplication<Application>().resources.getString(R.string.item_article_list_page) + " " + replicaPageNumber
            } else {
                ""
            }
        return (sectionName + pagePart).uppercase(Locale.getDefault())
    }

    private fun shouldIncludeSections(): Boolean {
        // Sections are left out only in replica mode. A null publication compares as not REPLICA,
        // so it yields true.
        return publication?.let { with(IssueUtil) { it.getReadingMode() } } != ReadingMode.REPLICA
    }

    fun getArticleReaderData(articleId: Int): ArticleReaderData? {
        val publication = publication ?: return null
        val article = publication.getArticle(articleId) ?: return null

        return ArticleReaderData(
            publication = publication,
            article = article
        )
    }

    fun handleCurrentArticleChange(articleId: Int) {
        // The previous article is deselected even when the new id cannot be resolved, and the
        // stored id still changes.
        deselectArticleAnalyticContext(currentArticleId.getAndSet(articleId))
        val trackingData = getTrackingData(articleId) ?: return
        val articleData = trackingData.first
        // Only sent when the publication and article both resolve. The reported id comes from the
        // article's analytic context.
        Analytics.sendArticleOpen(trackingData.third.reportedId, articleData.publication, articleData.article)
        userNavigationWriter.save(Destination.Article(articleData.publication.identifier, articleData.article.id))
    }

    override fun onCleared() {
        super.onCleared()
        // Queued before the cancel helper, so on the one-at-a-time scope the DESTROYED flags are
        // set while earlier disengage jobs are still waiting.
        reportingCoroutineScope.launch {
            fulfillPendingContextBarriers()
        }
        cancelAfterCurrentJobs(reportingCoroutineScope)
    }

    fun onUserLeave() {
        userNavigationWriter.clear()
    }

    fun trackArticleViewStart(articleId: Int) {
        val trackingData = getTrackingData(articleId) ?: return
        val articleData = trackingData.first
        val analyticContextHandle = trackingData.second
        trackingData.third.trackArticleViewStart(ArticleViewData(articleData.publication, articleData.article))
        // Clears DISENGAGED only on a barrier that already exists. An article shown again after a
        // stop takes back that flag, and the first view of an article creates no barrier.
        reportingCoroutineScope.launch {
            analyticContextDisposeBarriers[analyticContextHandle]?.clearCondition(CONTEXT_LIFECYCLE_DISENGAGED)
        }
    }

    fun trackArticleViewStop(articleId: Int) {
        val trackingData = getTrackingData(articleId) ?: return
        val articleData = trackingData.first
        val analyticContextHandle = trackingData.second
        val analyticContext = trackingData.third
        analyticContext.trackArticleViewStop(ArticleViewData(articleData.publication, articleData.article))
        // Closing is not done here; it is queued behind the article's dispose barrier.
        disengageArticleAnalyticContext(analyticContextHandle, analyticContext)
    }

    /**
     * Null when no publication is set or the article is missing, and every tracking call then does
     * nothing.
     */
    private fun getTrackingData(articleId: Int): Triple<ArticleReaderData, AnalyticContextHandle, AnalyticContext>? {
        val articleReaderData = getArticleReaderData(articleId)
        if (articleReaderData == null) {
            Timber.d("Missing tracking data")
            return null
        }
        val handle = getAnalyticContextHandle(articleReaderData)
        val context = analyticContextRegistry.getContext(handle, this)
        return Triple(articleReaderData, handle, context)
    }

    private fun getAnalyticContextHandle(articleData: ArticleReaderData): AnalyticContextHandle {
        return AnalyticContextHandle.newBuilder(AnalyticContextHandle.Domain.ArticleReader)
            .setPublicationIdentifier(articleData.publication.identifier)
            .setArticleId(articleData.article.id)
            .build()
    }

    private fun deselectArticleAnalyticContext(articleId: Int) {
        // Skips the very first switch, when no article was current yet. Switching from article 12
        // to 15 marks 12's barrier DESELECTED.
        if (articleId == ARTICLE_ID_NONE) return
        val articleData = getArticleReaderData(articleId) ?: return
        val analyticContextHandle = getAnalyticContextHandle(articleData)
        reportingCoroutineScope.launch {
            getOrCreateAnalyticContextDisposeBarrier(analyticContextHandle).fulfillCondition(CONTEXT_LIFECYCLE_DESELECTED)
        }
    }

    /**
     * Enqueues a call to the [context]'s close function on the reporting scope, to run once the
     * dispose barrier for [contextHandle] has completed.
     */
    private fun disengageArticleAnalyticContext(contextHandle: AnalyticContextHandle, context: AnalyticContext) {
        reportingCoroutineScope.launch {
            val barrier = getOrCreateAnalyticContextDisposeBarrier(contextHandle)
            barrier.fulfillCondition(CONTEXT_LIFECYCLE_DISENGAGED)
            try {
                // A cancelled wait, for example when the scope is cancelled after the five-second
                // limit in onCleared, ends the job without closing the context.
                barrier.awaitCompletionExclusive()
            } catch (e: CancellationException) {
                return@launch
            }

            try {
                // A cancellation raised while closing is swallowed, so the job ends quietly.
                context.close()
            } catch (e: CancellationException) {
                // Discard
            }
        }
    }

    /**
     * Get the `ConditionalFlagBarrier` for tracking disposal of the analytic context. The barrier
     * removes itself from the map once it has completed.
     */
    private fun getOrCreateAnalyticContextDisposeBarrier(contextHandle: AnalyticContextHandle): ConditionalFlagBarrier {
        return analyticContextDisposeBarriers.getOrPut(contextHandle) {
            // Built with the CREATED and DESTROYED flags. The callback drops the entry, so a later
            // call for the same handle builds a fresh barrier.
            ConditionalFlagBarrier(
                CONTEXT_LIFECYCLE_CREATED,
                CONTEXT_LIFECYCLE_DESTROYED,
            ) { analyticContextDisposeBarriers.remove(contextHandle) }
        }
    }

    private fun fulfillPendingContextBarriers() {
        // Copied first, because completing a barrier can remove it from the map while the map is
        // being iterated.
        val barriers = analyticContextDisposeBarriers.values.toList()
        barriers.forEach { barrier -> barrier.fulfillCondition(CONTEXT_LIFECYCLE_DESTROYED) }
    }

    // Waits at most five seconds for the other child jobs of the scope, then cancels the scope.
    private fun cancelAfterCurrentJobs(scope: CoroutineScope) {
        scope
            .launch {
                // This job is itself a child of the scope, so it skips itself rather than join its
                // own completion.
                val ownJob = coroutineContext.job
                withTimeoutOrNull(5.seconds) {
                    // Only children that exist when this runs are joined. After five seconds
                    // withTimeoutOrNull gives up, and the scope is cancelled either way.
                    scope.coroutineContext.job.children.forEach { job ->
                        if (job != ownJob) job.join()
                    }
                }
            }
            .invokeOnCompletion { scope.cancel() }
    }

    companion object {
        /**
         * Matches the initial value of currentArticleId and is never used as a real article id
         * here.
         */
        const val ARTICLE_ID_NONE: Int = 0

        /**
         * Flag values for the dispose barriers: deselection and disengagement come from reader
         * events, and DESTROYED is set for every remaining barrier on clear.
         */
        const val CONTEXT_LIFECYCLE_CREATED = 0
        const val CONTEXT_LIFECYCLE_DESELECTED = 1
        const val CONTEXT_LIFECYCLE_DISENGAGED = 2
        const val CONTEXT_LIFECYCLE_DESTROYED = 3
    }
}
