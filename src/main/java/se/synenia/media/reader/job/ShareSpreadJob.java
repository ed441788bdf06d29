/*
 * Requests a spread's share link on a job thread and uses the repository result alone to pick
 * which of two callbacks runs on the main thread.
 */
package se.synenia.media.reader.job;

import android.content.Context;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Asks for the share link of a replica spread; like ShareArticleJob, the repository posts the
 * link as a SharingUrlEvent and this job runs onSuccess or onFailure on the main thread.
 */
public class ShareSpreadJob extends Job {

    private final int spreadId;
    private final Runnable onSuccess;
    private final Runnable onFailure;

    public ShareSpreadJob(Context context, int spreadId, Runnable onSuccess, Runnable onFailure) {
        this.spreadId = spreadId;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public boolean onRun() {
        boolean success = RepositoryFactory.INSTANCE.obtainRepo().shareSpread(spreadId).indicatesSuccess();
        // Exactly one callback is posted per run, and neither one receives any failure detail.
        Dispatch.async.main(success ? onSuccess : onFailure);
        return success;
    }
}
