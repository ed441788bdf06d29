/*
 * Fetches an article's share link on a job thread and reports only the outcome to the caller on
 * the main thread. onRun asks the repository once, then hands either onSuccess or onFailure to
 * Dispatch.async.main; the link itself never passes through these callbacks.
 */
package se.synenia.media.reader.job;

import android.content.Context;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.prenly.domain.model.net.DataResult;

/**
 * Asks for the share link of an article. The repository posts the link as a SharingUrlEvent, which
 * the open activity shares; this job only reports the outcome on the main thread: onSuccess, or
 * onFailure with the failure message as its argument.
 */
public class ShareArticleJob extends Job {

    private final Context context;
    private final String issueId;
    private final int articleId;
    private final Runnable onSuccess;
    private final ParametrizedRunnable<String> onFailure;

    public ShareArticleJob(Context context, String issueId, int articleId, Runnable onSuccess,
                           ParametrizedRunnable<String> onFailure) {
        // Keeps the application context, so a queued job holds no activity; it is only read to
        // build the failure message.
        this.context = context.getApplicationContext();
        this.issueId = issueId;
        this.articleId = articleId;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public boolean onRun() {
        DataResult<String> result = RepositoryFactory.INSTANCE.obtainRepo().shareArticle(issueId, articleId);
        if (result.indicatesSuccess()) {
            Dispatch.async.main(onSuccess);
            return true;
        }
        // The message is set on the onFailure instance before it is dispatched, so it is in place
        // when the main thread runs it; the repository's own error detail is not passed on.
        onFailure.setArgs(context.getString(R.string.toastmsg_request_failed));
        Dispatch.async.main(onFailure);
        // The result mirrors the outcome: true only when the repository reported success.
        return false;
    }
}
