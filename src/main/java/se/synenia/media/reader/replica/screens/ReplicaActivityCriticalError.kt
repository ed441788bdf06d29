/*
 * Handles critical errors in the replica reader by checking which class sent the event.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.base.R
import se.synenia.media.reader.event.error.CriticalErrorEvent
import se.synenia.media.reader.job.DownloadArticleMediaJob
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.TemplateCache

/**
 * TemplateCache errors show a message and leave the reader; failed media writes only
 * show a message.
 */
internal fun ReplicaActivity.handleCriticalError(event: CriticalErrorEvent) {
    // The sender is compared as a Class object. Events from any other sender are ignored.
    when (event.mSender) {
        TemplateCache::class.java -> {
            SnackBarHelper.showSnackBar(getString(R.string.toastmsg_issue_loading_error))
            // Going through the dispatcher runs any registered back callbacks before the default
            // behaviour. The message is queued first, so it still appears after the screen closes.
            onBackPressedDispatcher.onBackPressed()
        }
        DownloadArticleMediaJob::class.java -> {
            // Other DownloadArticleMediaJob reasons are dropped and show nothing.
            if (event.mReason == DownloadArticleMediaJob.ErrorReason.MEDIA_WRITE_FAILED) {
                SnackBarHelper.showSnackBar(getString(R.string.toastmsg_failed_writing_to_file))
            }
        }
    }
}
