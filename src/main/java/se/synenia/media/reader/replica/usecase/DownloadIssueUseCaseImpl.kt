package se.synenia.media.reader.replica.usecase

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import androidx.annotation.Keep
import org.koin.core.annotation.Singleton
import se.synenia.media.reader.event.IssueFetchFailedEvent
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier

import unnamed.Iu0
import unnamed.LX0
import unnamed.Oz0
import unnamed.SD
import unnamed.TF
import unnamed.TK
import unnamed.UK
import unnamed.VK
import unnamed.Y31
import unnamed.dr1
import unnamed.dv0
import unnamed.ez
import unnamed.kp1
import unnamed.oQ
import unnamed.qE

@Singleton
class DownloadIssueUseCaseImpl(
    private val eventBus: EventBus,
    private val crashlytics: oQ = oQ.a(),
) : DownloadIssueUseCase {

    override suspend operator fun invoke(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier?,
        partId: Int?
    ): VK =
        withContext(SD.m) {
            // Errors raised in this scope end the block as TK
            val raise = qE()
            try {
                // The disk copy is tried first; the network download runs only when no local issue
                // could be loaded.
                val localIssueResult = loadLocalIssue(issueIdentifier)

                // A successful download yields an Issue, while a failure is raised and ends the
                // block as TK.
                val issue =
                    (if (localIssueResult is Y31) localIssueResult.a else null)
                        ?: raise.b(downloadIssue(issueIdentifier, contextIssueIdentifier, partId)) as Issue

                // An issue with no articles or no pages is filled from the articles cached on disk
                // before it is returned.
                if (issue.getArticles().isEmpty() || issue.getPageCount() == 0) {
                    try {
                        val articles = StorageUtils.getArticlesFromDisk(issue.getIdentifier())
                        // Cancellation is checked after the disk read so a cancelled call does not
                        // go on to change the issue.
                        ensureActive()
                        // A null article list throws here and is handled the same way as a read
                        // failure, raising Fail.
                        issue.putArticles(articles!!)
                        issue.createPages()
                    } catch (e: Throwable) {
                        logError("Can't get cached articles for the issue: '${issue.getIdentifier()}'")
                        raise.a(DownloadIssueUseCase.Error.Fail)
                    }
                }

                // The raise scope is closed on every exit path, both success and failure, before
                // the result leaves the block.
                raise.c()
                UK(issue)
            } catch (e: Iu0) {
                raise.c()
                TK(kp1.B(e, raise))
            } catch (e: Throwable) {
                raise.c()
                // Any error that was not raised is passed to dr1.q0 and then rethrown, so it does
                // not become a TK.
                dr1.q0(e)
                throw e
            }
        }

    private suspend fun loadLocalIssue(issueIdentifier: IssueIdentifier): Oz0<Issue?> {
        logDebug("Trying to load the local issue. ID: '$issueIdentifier'")

        return withContext(SD.m) {
            val raise = qE()
            val loaded: Oz0<Issue?> =
                try {
                    val issue = StorageUtils.loadIssueFromDisk(issueIdentifier)
                    // The scope is closed only after the disk read returns, so a throw from
                    // loadIssueFromDisk reaches the catches below.
                    Y31(issue).also { raise.c() }
                } catch (e: Iu0) {
                    raise.c()
                    kp1.B(e, raise)
                    // Both a raised error and any other failure count as "not loaded", so the
                    // caller falls back to downloading.
                    dv0.a
                } catch (e: Throwable) {
                    raise.c()
                    dr1.q0(e)
                    dv0.a
                }

            // An issue missing on disk comes back as null and counts as not loaded
            val result: Oz0<Issue?> =
                when (loaded) {
                    is dv0 -> loaded
                    is Y31 -> if (loaded.a != null) Y31(loaded.a) else dv0.a
                }

            if (result is Y31<*>) {
                logDebug("The issue '$issueIdentifier' was loaded")
            } else {
                logWarning("The issue '$issueIdentifier' cannot be loaded")
            }

            return@withContext result
        }
    }

    private suspend fun downloadIssue(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier?,
        partId: Int?
    ): VK =
        suspendCancellableCoroutine { cont ->
            val eventBusCallback = EventBusCallback(issueIdentifier, cont)

            // Cancelling the caller drops the event-bus listener and stops the service job for
            // this issue, so no late callback resumes a dead continuation.
            cont.invokeOnCancellation {
                eventBus.unregister(eventBusCallback)
                IssueDownloadService.cancelJob(issueIdentifier)
            }

            logDebug("Trying to download the issue. ID: '$issueIdentifier'")

            (if (contextIssueIdentifier != null && partId != null) {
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
        LX0.s(arrayOf<Any>())
        crashlytics.logInner(msg)
    }

    private fun logWarning(msg: String) {
        LX0.w(arrayOf<Any>())
        crashlytics.logInner(msg)
    }

    private fun logError(msg: String) {
        LX0.x(arrayOf<Any>())
        crashlytics.logInner(msg)
    }

    private fun oQ.logInner(msg: String) {
        b("${javaClass.name}: $msg")
    }

    inner class EventBusCallback(
        private val issueId: IssueIdentifier,
        private val cont: ez<VK>
    ) {
        /**
         * The listener registers itself as soon as it is built, so fetch failures sent before the
         * download starts are still caught.
         */
        init {
            eventBus.register(this)
        }

        @Keep
        fun onEventUnconfinedThread(event: IssueFetchFailedEvent) {
            // Failure events for other issues are ignored; only the matching issue unregisters the
            // listener and fails the call.
            if (event.mIssueIdentifier == issueId) {
                eventBus.unregister(this)
                cont.resumeWith(TK(DownloadIssueUseCase.Error.Fail))
            }
        }
    }

    /**
     * Every method here only calls the default in IssueDownloadService.Callback, so implementers
     * override just the methods they need.
     */
    interface IssueDownloadServiceSimpleCallback :
        IssueDownloadService.Callback {

        @TF
        override fun onDownloadStarted() {
            super.onDownloadStarted()
        }

        override fun onAccessDenied() {
            super.onAccessDenied()
        }

        @TF
        override fun onDownloadProgress(progress: Long, max: Long) {
            super.onDownloadProgress(progress, max)
        }

        override fun hideProgressBar() {
            super.hideProgressBar()
        }

        @TF
        override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier?>?) {
            super.onDownloaded(issueIdentifiers)
        }
    }

    inner class DownloadIssueCallback(
        private val issueIdentifier: IssueIdentifier,
        private val eventBusCallback: EventBusCallback,
        private val cont: ez<VK>
    ) : IssueDownloadServiceSimpleCallback {

        override fun onIssueReady(
            contextIssueIdentifier: IssueIdentifier,
            issue: Issue,
            partId: Int,
            articleId: Int,
            pageNr: Int
        ) {
            super.onIssueReady(contextIssueIdentifier, issue, partId, articleId, pageNr)
            logDebug("The issue '$issueIdentifier' was downloaded")
            // The bus listener is removed before resuming, so a later failure event for this issue
            // cannot resume the same continuation a second time.
            eventBus.unregister(eventBusCallback)
            cont.resumeWith(UK(issue))
        }

        override fun onFail(throwable: Throwable) {
            super.onFail(throwable)
            logError("The issue '$issueIdentifier' cannot be downloaded")
            eventBus.unregister(eventBusCallback)
            cont.resumeWith(TK(DownloadIssueUseCase.Error.Fail))
        }
    }
}
