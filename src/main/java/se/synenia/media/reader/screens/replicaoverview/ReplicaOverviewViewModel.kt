/*
 * Builds the replica overview screen's list of pages from a primary issue, an optional context
 * issue and their insert issues, and exposes the result as RxJava streams. setPrimaryIssue seeds
 * the state: it sets the selected page and issue, refills issueDataManager and starts an
 * asynchronous load of the context issue. Item data flows from issueDataManager.itemStream into a
 * flat list, which is then combined with the set of expanded issues held in selectedIssueSubject.
 * Expand and collapse calls change only that set, and bookmark navigation moves
 * hoveredBookmarkSubject. Page taps open an issue either at once or after a download; failures
 * surface as ErrorMessageEffect emissions.
 */
package se.synenia.media.reader.screens.replicaoverview

import android.app.Application
import autodispose2.AutoDispose
import autodispose2.lifecycle.LifecycleScopes
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.math.max
import kotlin.math.min
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.activity.ReadingModeActivity
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.screens.replicaoverview.adapter.items.Bookmark
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager
import se.synenia.media.reader.screens.replicaoverview.adapter.items.ItemFactory
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.ConnectivityUtils
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.net.DataResult

/**
 * Koin creates this view model; every subscription made here is bound to it through AutoDispose
 * and requestScope.
 */
@KoinViewModel
class ReplicaOverviewViewModel(
    application: Application,
    private val issueManager: IssueManager,
) : AutoDisposeViewModel(application) {

    internal val issueDataManager = IssueDataManager()

    /**
     * Set by openIssue and cleared by the immediate-open path or by the download callbacks; while
     * true, further page taps are ignored.
     */
    private var isOpeningIssue: Boolean = false
    /**
     * Passed to ItemFactory each time display objects are built; replaced on every setPrimaryIssue
     * call.
     */
    private var selectedPage: SelectedPage = SelectedPage.Spread(null)
    /**
     * Null when the container has no issue; openIssue compares against it to skip downloading.
     */
    private var selectedIssueIdentifier: IssueIdentifier? = null
    /**
     * Computed once in setPrimaryIssue and reused for every item built afterwards, including items
     * from later fetches.
     */
    private var showTitle = true
    /**
     * Holds the expanded issues. It starts with an empty list so combineLatest can emit as soon as
     * items exist, and it is a BehaviorSubject so add and remove can read the current value.
     */
    private val selectedIssueSubject = BehaviorSubject.createDefault<List<IssueIdentifier>>(listOf())

    private val errorMessageSubject = PublishSubject.create<ErrorMessageEffect>()
    /**
     * The streams fed by these subjects are hidden. Only the emission streams are also observed on
     * the main thread.
     */
    val errorMessageStream: Observable<ErrorMessageEffect> = errorMessageSubject.hide().observeOn(AndroidSchedulers.mainThread())
    /**
     * Unlike the error and bookmark streams, this is not moved to the main thread, so emissions
     * arrive on the thread that calls openIssue or runs the download callback.
     */
    internal val openReplicaPageSubject = PublishSubject.create<OpenPageEffect>()
    val openReplicaPageStream: Observable<OpenPageEffect> = openReplicaPageSubject.hide()

    private val itemsOverviewStream: Observable<List<OverviewItem>> = issueDataManager.itemStream.map { issueItems ->
        generateDisplayItems(issueItems)
    }

    /**
     * Recomputed on the io scheduler whenever either the items or the expanded set changes, and
     * equal consecutive lists are dropped. For example, items [FirstPage A, Spread A1, FirstPage
     * B, Spread B1] with expanded [A] give [FirstPage A expanded, Spread A1, FirstPage B not
     * expanded].
     */
    private val filteredItemStream: Observable<List<OverviewItem>> = (
        Observable.combineLatest(
            itemsOverviewStream.hide(),
            selectedIssueSubject.hide(),
            { replicaOverviewItems, list -> replicaOverviewItems to list }
        )
            .observeOn(Schedulers.io())
            .map { (replicaOverviewItems, expandedIssues) ->
                createOverviewItems(expandedIssues!!, replicaOverviewItems)
            }
    ).distinctUntilChanged()

    val itemsStream: Observable<List<OverviewItem>> = filteredItemStream
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits an index into the filtered item list, not into the bookmark list.
     */
    private val goToBookmarkEventSubject = PublishSubject.create<Int>()
    val goToBookmarkEventStream: Observable<Int> = goToBookmarkEventSubject.hide().observeOn(AndroidSchedulers.mainThread())

    /**
     * Has no initial value, so bookmarkStream emits nothing until a bookmark is hovered or
     * navigated to.
     */
    private val hoveredBookmarkSubject: BehaviorSubject<Bookmark> = BehaviorSubject.create()
    /**
     * itemsStream adds no data to the state; it only re-triggers the combination. With three
     * bookmarks and the hovered one at index 1, both directions are enabled; at index 2 only
     * previous is enabled. A hovered bookmark missing from the list gives index -1, so previous is
     * disabled.
     */
    val bookmarkStream: Observable<BookmarkNavigatorState> = (
        Observable.combineLatest(
            hoveredBookmarkSubject.hide(),
            issueDataManager.bookmarkStream,
            itemsStream,
            { hoveredBookmark, bookmarks, overviewItems ->
                val index = bookmarks.indexOf(hoveredBookmark)
                BookmarkNavigatorState(
                    hoveredBookmark!!.name,
                    index + 1 < bookmarks.size,
                    index - 1 >= 0,
                )
            }
        )
    ).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())

    /**
     * Goes through a HashSet so an issue is never listed twice; list order is lost, which is
     * harmless because createOverviewItems only tests membership.
     */
    private fun addSelectedIssue(issueIdentifier: IssueIdentifier) {
        val expandedIssues = HashSet(selectedIssueSubject.value)
        expandedIssues.add(issueIdentifier)
        selectedIssueSubject.onNext(ArrayList(expandedIssues))
    }

    private fun createAttachmentData(attachments: List<InsertIssue>): List<IssueData> = ArrayUtils
        .convert(attachments) { createIssueDataFromInsert(it) }

    /**
     * First pages are always kept and flagged as expanded or not; spreads are kept only for
     * expanded issues; any other item type is not added.
     */
    private fun createOverviewItems(expandedIssues: List<IssueIdentifier>, replicaOverviewItems: List<OverviewItem>): List<OverviewItem> =
        buildList {
            replicaOverviewItems.forEach { overviewItem ->
                when (overviewItem) {
                    is FirstPageItem -> add(overviewItem.setIsExpanded(expandedIssues.contains(overviewItem.issueIdentifier)))
                    is SpreadItem -> {
                        if (expandedIssues.contains(overviewItem.issueIdentifier)) {
                            add(overviewItem)
                        }
                    }
                }
            }
        }

    /**
     * Concatenates each issue's items in the order issueDataManager supplies them, so updateOrder
     * decides the order on screen.
     */
    private fun generateDisplayItems(issueItems: List<IssueData>): List<OverviewItem> = mutableListOf<OverviewItem>()
        .apply {
            issueItems.forEach {
                addAll(it.overviewItems)
            }
        }

    /**
     * Reads the current filtered list once, clamps the target index and moves the hover. For
     * example, four bookmarks with index 3 hovered and offset +1 stay on 3, and a missing hover
     * (-1) with offset -1 goes to 0. The scroll event fires only if some visible item carries that
     * bookmark, so a bookmark inside a collapsed issue changes the hover without scrolling.
     */
    private fun navigateToBookmark(offset: Int) {
        filteredItemStream.take(1).to(AutoDispose.autoDisposable(this)).subscribe({ replicaOverviewItems: List<OverviewItem> ->
            val bookmarks = issueDataManager.bookmarks
            // Clamp the target index to the bounds of the bookmark list
            val newIndex = max(0.0, min((bookmarks.indexOf(hoveredBookmarkSubject.value) + offset).toDouble(), (bookmarks.size - 1).toDouble())).toInt()
            val nextBookmark = bookmarks[newIndex]
            hoveredBookmarkSubject.onNext(nextBookmark)

            for (i in replicaOverviewItems.indices) {
                if (replicaOverviewItems[i].bookmark == nextBookmark) {
                    goToBookmarkEventSubject.onNext(i)
                    break
                }
            }
        }, Functions.ERROR_CONSUMER)
    }

    /**
     * The loading indicator is keyed by issue and spread, so only the tapped spread shows
     * progress.
     */
    private fun openIssue(issueIdentifier: IssueIdentifier, spreadId: Long, pageNumber: Int) {
        // This guard drops repeated page taps while an open is in progress. The flag is cleared
        // by the download callbacks, or right after the page opens when the issue is already
        // selected.
        if (isOpeningIssue) return

        isOpeningIssue = true

        issueDataManager.setLoadingIndicator(issueIdentifier, spreadId, true)

        // The selected issue is already available, so the page opens at once without downloading.
        // The loading indicator set above is turned off again on this path.
        if (issueIdentifier == selectedIssueIdentifier) {
            openReplicaPageSubject.onNext(OpenPageEffect(issueIdentifier, spreadId, pageNumber))
            issueDataManager.setLoadingIndicator(issueIdentifier, spreadId, false)
            isOpeningIssue = false
        } else {
            // On success the issue is marked read in IssueInfoCache before the open effect is
            // emitted; the loading indicator is cleared only in hideProgressBar, not in
            // onDownloaded or onFail.
            IssueDownloadService.forIssue(issueIdentifier)
                .with(object : IssueDownloadService.DownloadCallback() {
                    override fun onDownloadStarted() {}
                    override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier>) {
                        IssueInfoCache.getWriter(issueIdentifier)
                            .setRead(true)
                            .commit()
                        openReplicaPageSubject.onNext(OpenPageEffect(issueIdentifier, spreadId, pageNumber))
                        isOpeningIssue = false
                    }

                    override fun onDownloadProgress(progress: Long, max: Long) {}
                    override fun onAccessDenied() {}
                    override fun onFail(throwable: Throwable) {
                        val errorMessage = SyneniaReaderApplication.context.getString(R.string.snackbar_open_issue_failed)
                        errorMessageSubject.onNext(ErrorMessageEffect(errorMessage))
                        isOpeningIssue = false
                    }

                    override fun hideProgressBar() {
                        issueDataManager.setLoadingIndicator(issueIdentifier, spreadId, false)
                        isOpeningIssue = false
                    }
                })
                .fetch()
        }
    }

    /**
     * Mirrors addSelectedIssue; removing an issue that is not expanded still emits a new, equal
     * list.
     */
    private fun removeSelectedIssue(issueIdentifier: IssueIdentifier) {
        val expandedIssues = HashSet(selectedIssueSubject.value)
        expandedIssues.remove(issueIdentifier)
        selectedIssueSubject.onNext(ArrayList(expandedIssues))
    }

    /**
     * Replaces the data for the context issue and its inserts, then orders them with the context
     * issue first and its inserts after it. A result without data is ignored here without any
     * message.
     */
    private fun updateIssueContextData(issueResult: DataResult<Issue>) {
        val issue = issueResult.data
        if (issue != null) {
            // Without a primary issue (none on disk in setPrimaryIssue), the context issue counts
            // as the selected one.
            val objects = ItemFactory.createDisplayObjectsForIssue(issue, selectedIssueIdentifier ?: issue.identifier, selectedPage, showTitle)
            val data = mutableListOf<IssueData>()
            data.add(IssueData(issue.identifier, objects, true))

            val insertIssues = issue.getInsertIssues()
            data.addAll(createAttachmentData(insertIssues))

            // Passes the whole list in one call, unlike updateIssueData, which passes a single
            // IssueData.
            issueDataManager.updateIssueData(data)

            val issueIdentifiers = mutableListOf<IssueIdentifier>()
            issueIdentifiers.add(issue.identifier)
            issueIdentifiers.addAll(ArrayUtils.convert(insertIssues) { extractInsertIssueIdentifier(it) })

            issueDataManager.updateOrder(issueIdentifiers)
        }
    }

    /**
     * A result with data replaces that issue's items. Otherwise an error message is chosen and the
     * issue is collapsed again, which undoes the expansion made by expandIssueAndFetchIfNeeded.
     */
    private fun updateIssueData(issueIdentifier: IssueIdentifier, issueResult: DataResult<Issue>) {
        val issue = issueResult.data
        if (issue != null) {
            val objects = ItemFactory.createDisplayObjectsForIssue(issue, selectedIssueIdentifier ?: issue.identifier, selectedPage, showTitle)
            val data = IssueData(issue.identifier, objects, true)

            issueDataManager.updateIssueData(data)
        } else {
            // Because && binds tighter than ||, the middle branch is taken for a
            // ServerUnreachableError caused by a timeout, or for any error whose cause is an
            // UnknownHostException.
            if (issueResult.error is HttpError.PrenlyHttpError) {
                errorMessageSubject.onNext(ErrorMessageEffect((issueResult.error as HttpError.PrenlyHttpError).localizedMessage))
            } else if (issueResult.error is HttpError.ServerUnreachableError && issueResult.error!!.cause is SocketTimeoutException ||
                issueResult.error!!.cause is UnknownHostException
            ) {
                // The wording depends on current connectivity: a retry hint when the device is
                // online, and a server-unavailable hint otherwise.
                val insatructions = if (ConnectivityUtils.isConnectedToInternet()) {
                    SyneniaReaderApplication.context.getString(R.string.connection_error_instructions_retry)
                } else {
                    SyneniaReaderApplication.context.getString(R.string.connection_error_server_unavailable_instructions)
                }
                errorMessageSubject.onNext(ErrorMessageEffect(insatructions))
            } else {
                val errorMessage = SyneniaReaderApplication.context.getString(R.string.an_error_occurred)
                errorMessageSubject.onNext(ErrorMessageEffect(errorMessage))
            }

            removeSelectedIssue(issueIdentifier)
        }
    }

    /**
     * Only the expanded set changes; the loaded data stays, so expanding again does not refetch.
     */
    fun collapseIssue(issueIdentifier: IssueIdentifier) {
        removeSelectedIssue(issueIdentifier)
    }

    /**
     * The issue is marked expanded before the asynchronous fetch finishes; if the fetch fails,
     * updateIssueData collapses it again.
     */
    fun expandIssueAndFetchIfNeeded(issueIdentifier: IssueIdentifier) {
        if (!issueDataManager.isIssueLoaded(issueIdentifier)) {
            fetchIssue(issueIdentifier)
        }
        addSelectedIssue(issueIdentifier)
    }

    fun fetchIssue(issueIdentifier: IssueIdentifier) {
        issueManager.loadIssue(issueIdentifier).to(AutoDispose.autoDisposable(this)).subscribe({ issueResult: DataResult<Issue> ->
            updateIssueData(issueIdentifier, issueResult)
        }, Functions.ERROR_CONSUMER)
    }

    fun nextBookmarkClicked() {
        navigateToBookmark(1)
    }

    fun pageClicked(issueIdentifier: IssueIdentifier, spreadId: Long, pageNumber: Int) {
        openIssue(issueIdentifier, spreadId, pageNumber)
    }

    fun previousBookmarkClicked() {
        navigateToBookmark(-1)
    }

    /**
     * Ties every autoDisposable subscription here to this view model's lifecycle.
     */
    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    /**
     * Must run before the other calls make sense, because it clears issueDataManager and sets the
     * page, the selected issue and showTitle that later item building uses.
     */
    fun setPrimaryIssue(issueContainer: ReadingModeActivity.IssueContainer, spreadPos: SelectedPage) {
        selectedPage = spreadPos

        val selectedIssue = issueContainer.issue
        val primaryIssueIdentifier = selectedIssue?.identifier

        val contextIssueIdentifier = issueContainer.contextIssueIdentifier

        selectedIssueIdentifier = primaryIssueIdentifier

        issueDataManager.clear()

        // Titles are shown when a distinct context issue exists or the primary issue has inserts.
        // For example, primary A with context B gives true; primary A with no context and no
        // inserts gives false.
        showTitle = !(contextIssueIdentifier == null || primaryIssueIdentifier == contextIssueIdentifier)
        showTitle = showTitle || !(selectedIssue?.getInsertIssues().isNullOrEmpty())

        val issueData = mutableListOf<IssueData>()
        // With no primary issue nothing is seeded, and the context issue later builds its items as
        // if it were the selected one.
        if (selectedIssue != null) {
            issueData.add(IssueData(selectedIssue.identifier, ItemFactory.createDisplayObjectsForIssue(selectedIssue, selectedIssue.identifier, selectedPage, showTitle), true))
            issueData.addAll(createAttachmentData(selectedIssue.getInsertIssues()))

            val issueIdentifiers = ArrayUtils.convert(issueData) { it.issueIdentifier }

            issueDataManager.setData(issueData)

            // Runs after setData, so whether a fetch is started depends on what isIssueLoaded
            // reports for the data just set.
            expandIssueAndFetchIfNeeded(selectedIssue.identifier)

            // Orders the primary issue first, then its inserts, as collected in issueData.
            issueDataManager.updateOrder(issueIdentifiers)
        }

        // The context issue is loaded only when it exists and differs from the primary one;
        // otherwise its data is already present.
        if (contextIssueIdentifier != null && primaryIssueIdentifier != contextIssueIdentifier) {
            issueManager.loadIssue(contextIssueIdentifier).to(AutoDispose.autoDisposable(this)).subscribe({ issueResult: DataResult<Issue> ->
                updateIssueContextData(issueResult)
            }, Functions.ERROR_CONSUMER)
        }
    }

    fun updateBookmarkHovered(bookmark: Bookmark) {
        hoveredBookmarkSubject.onNext(bookmark)
    }

    /**
     * An insert starts as a single first-page item, and its third argument is false, where full
     * issue data passes true.
     */
    private fun createIssueDataFromInsert(attachment: InsertIssue): IssueData {
        val displayObjects = mutableListOf<OverviewItem>()
        displayObjects.add(ItemFactory.createFirstPage(attachment))
        return IssueData(attachment.issueIdentifier, displayObjects, false)
    }

    private fun extractInsertIssueIdentifier(issue: InsertIssue) = issue.issueIdentifier

    /**
     * Spread is the only variant; a null spreadId is the initial value before setPrimaryIssue
     * supplies one.
     */
    sealed class SelectedPage {
        data class Spread(val spreadId: Long?) : SelectedPage()
    }
}
