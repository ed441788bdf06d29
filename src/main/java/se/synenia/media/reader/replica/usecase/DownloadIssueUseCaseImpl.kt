/*
 * Loads an issue for reading, first from disk and otherwise through IssueDownloadService, and
 * returns either the issue or DownloadIssueUseCase.Error.Fail. The service's callback API is
 * bridged into a suspending call with suspendCancellableCoroutine. Two listeners share one
 * continuation: DownloadIssueCallback for ready or failed results, and EventBusCallback for
 * IssueFetchFailedEvent on the event bus. Whichever reacts first resumes the continuation and
 * unregisters the bus listener. If the loaded issue has no articles or pages, the articles are
 * read from disk and the pages are rebuilt before it is returned.
 */
package se.synenia.media.reader.replica.usecase

import arrow.core.Either
import arrow.core.left
import arrow.core.raise.either
import arrow.core.right
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import androidx.annotation.Keep
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.annotation.Singleton
import se.synenia.media.reader.event.IssueFetchFailedEvent
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

@Singleton
class DownloadIssueUseCaseImpl(
    private val eventBus: EventBus,
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance(),
) : DownloadIssueUseCase {

    override suspend operator fun invoke(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier?,
        partId: Int?
    ): Either<DownloadIssueUseCase.Error, Issue> =
        withContext(Dispatchers.IO) {
            either {
                // The disk copy is tried first; the network download runs only when no local issue
                // could be loaded. A failed download is raised and ends the block as Left.
                val issue = loadLocalIssue(issueIdentifier)
                    ?: downloadIssue(issueIdentifier, contextIssueIdentifier, partId).bind()

                // An issue can load with empty articles or a page count of zero, so the articles
                // are read from disk and the pages rebuilt before the issue is handed out.
                if (issue.articles.isEmpty() || issue.pageCount == 0) {
                    try {
                        val articles = StorageUtils.getArticlesFromDisk(issue.identifier)
                        // Cancellation is checked after the disk read and before the issue is
                        // changed. A cancelled call therefore stops without putting articles into
                        // the issue.
                        ensureActive()
                        issue.putArticles(articles)
                        issue.createPages()
                    } catch (e: Exception) {
                        logError("Can't get cached articles for the issue: '${issue.identifier}'")
                        // Any failure in the rebuild, including the disk read, ends the either
                        // block as Left(Fail) instead of returning an incomplete issue.
                        raise(DownloadIssueUseCase.Error.Fail)
                    }
                }
                issue
            }
        }

    /**
     * A failed read and an issue missing on disk both count as "not loaded" (null), so the caller
     * falls back to downloading.
     */
    private suspend fun loadLocalIssue(issueIdentifier: IssueIdentifier): Issue? {
        logDebug("Trying to load the local issue. ID: '$issueIdentifier'")

        // Exceptions from the disk read are swallowed here, so a read error and a missing file are
        // handled the same way.
        return withContext(Dispatchers.IO) {
            val issue = try {
                StorageUtils.loadIssueFromDisk(issueIdentifier)
            } catch (e: Exception) {
                null
            }

            if (issue != null) {
                logDebug("The issue '$issueIdentifier' was loaded")
            } else {
                logWarning("The issue '$issueIdentifier' cannot be loaded")
            }

            issue
        }
    }

    /**
     * Suspends until a callback or a bus event resumes the continuation. Every resume is guarded
     * by cont.isActive, so once the call is resumed or cancelled, later signals are ignored.
     */
    private suspend fun downloadIssue(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier?,
        partId: Int?
    ): Either<DownloadIssueUseCase.Error, Issue> =
        suspendCancellableCoroutine { cont ->
            val eventBusCallback = EventBusCallback(issueIdentifier, cont)

            // On cancellation, the bus listener is removed and the service job for this issue is
            // stopped, so no callback arrives for an abandoned call.
            cont.invokeOnCancellation {
                eventBus.unregister(eventBusCallback)
                IssueDownloadService.cancelJob(issueIdentifier)
            }

            logDebug("Trying to download the issue. ID: '$issueIdentifier'")

            (if (contextIssueIdentifier != null && partId != null) {
                // The overload is chosen by which optional arguments are present. With both
                // present, the three-argument form is used; with only partId, the call is
                // forIssue(issueIdentifier, partId); with neither, only the issue id is passed.
                IssueDownloadService.forIssue(
                    contextIssueIdentifier,
                    issueIdentifier,
                    partId
                )
            } else if (contextIssueIdentifier != null) {
                IssueDownloadService.forIssue(
                    contextIssueIdentifier,
                    issueIdentifier
                )
            } else if (partId != null) {
                IssueDownloadService.forIssue(
                    issueIdentifier,
                    partId
                )
            } else {
                IssueDownloadService.forIssue(issueIdentifier)
            }).with(DownloadIssueCallback(issueIdentifier, eventBusCallback, cont))
                .fetch()
        }

    private fun logDebug(msg: String) {
        Timber.d(msg)
        crashlytics.logInner(msg)
    }

    private fun logWarning(msg: String) {
        Timber.w(msg)
        crashlytics.logInner(msg)
    }

    private fun logError(msg: String) {
        Timber.e(msg)
        crashlytics.logInner(msg)
    }

    /**
     * Each Crashlytics log line is prefixed with this class's name, so entries from this use case
     * can be told apart.
     */
    private fun FirebaseCrashlytics.logInner(msg: String) {
        log("${this@DownloadIssueUseCaseImpl.javaClass.name}: $msg")
    }

    /**
     * Registers itself with the bus on construction. It must therefore exist before fetch()
     * starts, so that a failure event sent early is not missed.
     */
    inner class EventBusCallback(
        private val issueId: IssueIdentifier,
        private val cont: CancellableContinuation<Either<DownloadIssueUseCase.Error, Issue>>
    ) {
        init {
            eventBus.register(this)
        }

        @Keep
        fun onEventUnconfinedThread(event: IssueFetchFailedEvent) {
            // The bus delivers fetch failures for every issue, so events for other identifiers are
            // ignored.
            if (event.mIssueIdentifier == issueId) {
                eventBus.unregister(this)
                if (cont.isActive) cont.resume(DownloadIssueUseCase.Error.Fail.left())
            }
        }
    }

    /**
     * Every override only calls the interface default, so implementers need to supply just
     * onIssueReady and onFail.
     */
    interface IssueDownloadServiceSimpleCallback :
        IssueDownloadService.Callback {

        override fun onDownloadStarted() {
            super.onDownloadStarted()
        }

        override fun onAccessDenied() {
            super.onAccessDenied()
        }

        override fun onDownloadProgress(progress: Long, max: Long) {
            super.onDownloadProgress(progress, max)
        }

        override fun hideProgressBar() {
            super.hideProgressBar()
        }

        override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier?>?) {
            super.onDownloaded(issueIdentifiers)
        }
    }

    inner class DownloadIssueCallback(
        private val issueIdentifier: IssueIdentifier,
        private val eventBusCallback: EventBusCallback,
        private val cont: CancellableContinuation<Either<DownloadIssueUseCase.Error, Issue>>
    ) : IssueDownloadServiceSimpleCallback {

        /**
         * A ready issue ends the wait as Right. The bus listener is removed first, so a later
         * failure event cannot act on this call.
         */
        override fun onIssueReady(
            contextIssueIdentifier: IssueIdentifier,
            issue: Issue,
            partId: Int,
            articleId: Int,
            pageNr: Int
        ) {
            super.onIssueReady(contextIssueIdentifier, issue, partId, articleId, pageNr)
            logDebug("The issue '$issueIdentifier' was downloaded")
            eventBus.unregister(eventBusCallback)
            if (cont.isActive) cont.resume(issue.right())
        }

        /**
         * A service failure resolves the same way as a failure event from the bus, as Left(Fail).
         */
        override fun onFail(throwable: Throwable) {
            super.onFail(throwable)
            logError("The issue '$issueIdentifier' cannot be downloaded")
            eventBus.unregister(eventBusCallback)
            if (cont.isActive) cont.resume(DownloadIssueUseCase.Error.Fail.left())
        }
    }
}
