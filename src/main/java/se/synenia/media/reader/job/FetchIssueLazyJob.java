package se.synenia.media.reader.job;

import java.util.Objects;

import org.joda.time.DateTime;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import timber.log.Timber;


public class FetchIssueLazyJob extends FetchIssueBase {
    private final boolean backgroundCall = false;

    private final Callback callback;

    /**
     * Will automatically download an Issue, if not already downloaded. Will call callback once issue is ready.
     */
    public FetchIssueLazyJob(IssueIdentifier issueIdentifier, Callback callback) {
        super(issueIdentifier, callback::restart);
        this.callback = callback;
    }

    /**
     * Runs FetchIssueJob and then FetchArticlesJob synchronously on this thread; the one-element
     * array lets the success lambda hand the issue back. Null if the success strategy was never
     * invoked.
     */
    private Issue fetchIssue() {
        final Issue[] result = new Issue[1];

        FetchIssueJob fetchIssueJob = new FetchIssueJob(getIssueIdentifier(), getProgressRecord(), () -> restart(), (data) -> {
            result[0] = data;
        }, getFailStrategy(), backgroundCall, false);

        fetchIssueJob.run();

        // The issue holds only its article infos; its articles are read from disk or fetched.
        if (result[0] != null && !isStopped()) {
            new FetchArticlesJob(result[0], getProgressRecord(), () -> restart(), (data) -> { },
                    getFailStrategy(), backgroundCall).run();
        }

        return result[0];
    }

    private boolean handleAccessDenied() {

        if (!checkAccessForIssue()) {
            // A fail strategy run by the access check has already called onFail and stopped the job.
            if (callback != null && !isStopped()) {
                callback.onFail();
            }
            return true;
        }
        return false;
    }

    /**
     * Stopping makes completedSuccessfully report false via the finally block in run.
     */
    private void handleFail(int errorCode) {
        if (callback != null) {
            callback.onFail();
        }

        // The error code is not used.
        stop();

        EventBus.getDefault().post(new IssueFetchFailedEvent(getIssueIdentifier()));
    }

    private void restart() {
        if (callback != null) {
            callback.restart();
        }
    }

    @Override
    public FailStrategy createFailStrategy() {
        return FetchIssueLazyJob.this::handleFail;
    }

    @Override
    public void run() {
        try {

            if (handleAccessDenied()) {
                return;
            }

            Issue issue = fetchIssue();
            if (issue == null) {
                return;
            }
            // Runs only when fetchIssue returned an issue, so the download date is stamped and
            // onIssueReady receives that issue.
            getProgressRecord().setIssueFetched(getIssueIdentifier());
            IssueInfoCache.getWriter(getIssueIdentifier()).
                    setDownloadedDate(DateTime.now()).
                    commit();

            // Unlike the other callback uses, callback is not null-checked here; a null callback
            // is caught below and logged.
            callback.onIssueReady(issue);

        } catch (Exception ex) {
            Timber.w(ex, "Fetching %s failed", getIssueIdentifier());
        } finally {
            // Success reflects only whether handleFail stopped the job; an early return after
            // denied access or a caught exception still counts as success.
            setSuccess(!isStopped());
        }
    }

    public interface Callback {
        void onIssueReady(Issue issue);
        void onFail();
        void restart();
    }

}
