/*
 * Gives each activity that extends it a private background worker thread and shared reactions to
 * app-wide events: snackbars for failed requests and title-file errors, logout on an invalid
 * token, an offer to open a newer version of a recent issue, and a share chooser. The worker
 * thread is created in onCreate and stopped in onDestroy. The post, prioritize and remove helpers
 * forward to it only while it exists, so calls made before onCreate or after onDestroy are
 * silently dropped. The activity stays registered with the "activity" bus for its whole created
 * life, but with the default bus only between onStart and onStop.
 */
package se.synenia.media.reader.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import java.text.DateFormat
import org.joda.time.LocalDate
import se.synenia.media.reader.base.R
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.event.ApiTokenNotValidEvent
import se.synenia.media.reader.event.IssueUpdatedEvent
import se.synenia.media.reader.event.SharingUrlEvent
import se.synenia.media.reader.event.error.CriticalErrorEvent
import se.synenia.media.reader.event.net.RequestFailedEvent
import se.synenia.media.reader.job.FetchTitlesJob
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.replica.renderer.TileJob
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.thread.JobFilter
import se.synenia.media.reader.thread.WorkerThread
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.prenly.domain.model.IssueInfo

abstract class BaseFragmentActivity : AppCompatActivity {

    /**
     * Tied to this activity's lifecycle, so AutoDispose subscriptions can be bound to it from
     * outside.
     */
    val lifecycleScopeProvider: AndroidLifecycleScopeProvider =
        AndroidLifecycleScopeProvider.from(this)
    /**
     * Null before onCreate and after onDestroy; every helper copies it to a local and checks for
     * null before using it.
     */
    private var activityThread: ActivityThread? = null

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    public override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)

        // Stops any thread left from an earlier onCreate so one instance never has two worker
        // threads running.
        if (null != activityThread) {
            activityThread!!.stopThread()
            activityThread = null
        }
        // The thread is named after the concrete subclass, e.g. a subclass MainActivity gets
        // "MainActivityThread".
        activityThread = ActivityThread(this.javaClass.simpleName + "Thread")
        activityThread!!.startThread()

        // Paired with the unregister in onDestroy, not onStop, so this bus keeps the activity
        // registered while it is in the background.
        EventBus.get("activity").register(this)
    }

    public override fun onDestroy() {
        if (null != activityThread) {
            activityThread!!.stopThread()
            activityThread = null
        }
        EventBus.get("activity").unregister(this)

        super.onDestroy()
    }

    open fun onEventMainThread(event: RequestFailedEvent) {
        SnackBarHelper.showSnackBar(this.getString(R.string.toastmsg_no_internet_connection))
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onStart() {
        super.onStart()
        // The isRegistered check keeps repeated onStart calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    public override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns true when the job was queued and false when no thread exists, so the caller can tell
     * the job was dropped.
     */
    fun postToActivityThread(pRenderJob: Runnable?): Boolean {
        val at = activityThread
        if (null != at) {
            at.post(pRenderJob)
            return true
        }
        return false
    }

    /**
     * Does nothing when no thread exists.
     */
    fun prioritizeJobs(pFilter: JobFilter?) {
        val at = activityThread
        if (null != at) {
            at.prioritize(pFilter)
        }
    }

    fun removeFromActivityThread(pFilter: JobFilter?, pListener: WorkerThread.OnJobRemovedListener?) {
        val at = activityThread
        if (null != at) {
            at.removeJobs(pFilter, pListener)
        }
    }

    /**
     * Reacts only to errors sent by FetchTitlesJob with one of these two reasons; any other sender
     * or reason is ignored.
     */
    open fun onEventMainThread(pEvent: CriticalErrorEvent) {
        if (FetchTitlesJob::class.java == pEvent.mSender) {
            val reason = pEvent.mReason
            if (FetchTitlesJob.ErrorReason.WRITING_TO_FILE_FAILED == reason) {
                SnackBarHelper.showSnackBar(this.getString(R.string.toastmsg_failed_writing_to_file))
            } else if (FetchTitlesJob.ErrorReason.FILE_NOT_FOUND == reason) {
                SnackBarHelper.showSnackBar(this.getString(R.string.toastmsg_file_not_found))
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(pEvent: ApiTokenNotValidEvent?) {
        AuthorityFactory.getAuthority().logout()
    }

    open fun onEventMainThread(pEvent: IssueUpdatedEvent) {
        // Issues published on or after this date get the snackbar; e.g. on the 10th, sinceDate is
        // the 8th, so an issue from the 8th is announced and one from the 7th is not.
        val sinceDate = LocalDate.now().minusDays(2)
        if (pEvent.mAction === IssueUpdatedEvent.Action.NEW_VERSION_EXISTS) {
            // Issues missing from the cache are skipped without a message.
            val ii: IssueInfo? = IssueInfoCache.get(pEvent.mIssueIdentifier)
            if (ii != null) {
                // Throws if a cached issue has no publication date.
                val pubdate = ii.publicationDate!!
                if (!pubdate.isBefore(sinceDate)) {
                    val text = String.format(
                        getString(R.string.toastmsg_issue_new_version),
                        DateFormat.getDateInstance().format(pubdate.toDate())
                    )
                    SnackBarHelper.showSnackBarWithAction(
                        text,
                        getString(R.string.toastbtn_read)
                    ) { _ ->
                        IssueDownloadService.forIssue(pEvent.mIssueIdentifier).open()
                    }
                }
            }
        }
    }

    /**
     * Shares the URL as plain text through a chooser, so the user picks the target app.
     */
    fun onEventMainThread(event: SharingUrlEvent) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, event.url)
        startActivity(
            Intent.createChooser(intent, getString(R.string.sharing_hint))
        )
    }

    /**
     * Thin wrapper that hides the WorkerThread and cancels pending tile jobs when it stops.
     */
    class ActivityThread : Any {
        private val mThread: WorkerThread

        constructor(pName: String) {
            // An anonymous subclass is used to create a concrete WorkerThread with the given name;
            // it needs no setup or teardown on its thread.
            mThread = object : WorkerThread(pName) {
                override fun init() {}

                override fun finit() {}
            }
        }

        fun post(r: Runnable?) {
            mThread.addLast(r)
        }

        fun prioritize(pFilter: JobFilter?) {
            mThread.prioritize(pFilter)
        }

        fun removeJobs(pFilter: JobFilter?, pListener: WorkerThread.OnJobRemovedListener?) {
            mThread.remove(pFilter, pListener)
        }

        fun startThread() {
            mThread.startThread()
        }

        fun stopThread() {
            // Pending tile jobs are cancelled when the thread stops
            mThread.stopThread { pJob: Runnable? ->
                if (pJob is TileJob) {
                    pJob.cancel()
                }
            }
        }
    }
}
