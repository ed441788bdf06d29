/*
 * Loads an issue from disk, and downloads it when the disk copy is missing, unreadable, bypassed
 * or older than a day. The result goes to the success strategy, or a failure is reported. onRun
 * drives the flow: a disk read, a staleness check against the download date in IssueInfoCache, an
 * optional repository request, and at most one failure report of its own. Download errors that are
 * HttpError go to the inherited handleError; other errors call the fail strategy with -1.
 */
package se.synenia.media.reader.job;

import java.util.concurrent.TimeUnit;

import org.joda.time.base.BaseDateTime;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import timber.log.Timber;


/**
 * This will try to load from disk and only fetch from network if
 * cached one doesn't exist or is stale.
 */
public class FetchIssueJob extends IssueJob {

    private final static String TAG = "FetchIssueJob";
    /**
     * 24 hours is 86,400,000 ms.
     */
    private final static long ISSUE_CACHE_DURATION_MS = TimeUnit.HOURS.toMillis(24);

    private final SuccessStrategy<Issue> successStrategy;
    private final FailStrategy failStrategy;
    private final IssueProgressRecord progressRecord;
    private final boolean bypassCache;
    private final boolean backgroundCall;

    public FetchIssueJob(IssueIdentifier issueIdentifier, IssueProgressRecord progressRecord, Runnable restart, SuccessStrategy<Issue> successStrategy, FailStrategy failStrategy, boolean backgroundCall) {
        // This constructor sets bypassCache to true, so when connected each run requests the issue
        // from the network even if a fresh copy is on disk.
        this(issueIdentifier, progressRecord, restart, successStrategy, failStrategy, backgroundCall, true);
    }

    public FetchIssueJob(IssueIdentifier issueIdentifier,
                         IssueProgressRecord progressRecord,
                         Runnable restart,
                         SuccessStrategy<Issue> successStrategy,
                         FailStrategy failStrategy,
                         boolean backgroundCall,
                         boolean bypassCache) {
        super(issueIdentifier, restart, failStrategy);
        this.progressRecord = progressRecord;
        this.successStrategy = successStrategy;
        this.failStrategy = failStrategy;
        this.backgroundCall = backgroundCall;
        this.bypassCache = bypassCache;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private boolean isIssueCacheStale() {
        IssueInfo info = IssueInfoCache.get(mIssueIdentifier);
        if (info == null) {
            return true;
        }

        BaseDateTime downloadDate = info.getDownloadedDate();
        if(downloadDate == null) {
            return  true;
        }

        final long dateInMs = downloadDate.getMillis();
        final long now = System.currentTimeMillis();
        // An age equal to the limit counts as stale. A download 25 hours ago gives 90,000,000 ms,
        // which is at least 86,400,000, so it is stale; 23 hours gives 82,800,000 ms, so it is
        // fresh. Missing info or a missing download date also counts as stale.
        boolean stale = now - dateInMs >= ISSUE_CACHE_DURATION_MS;
        return stale;
    }

    private Issue downloadIssue(IssueIdentifier issueIdentifier) {

        // backgroundCall is passed to the repository request unchanged.
        DataResult<Issue> queryResult = RepositoryFactory.INSTANCE.obtainRepo().requestIssue(issueIdentifier, backgroundCall);

        if (queryResult.indicatesSuccess()) {
            return queryResult.getData();
        }

        Throwable error = queryResult.error;
        if (error instanceof HttpError) {
            handleError(error);
        } else {
            failStrategy.invoke(-1);
        }

        // Null follows an error that was passed to handleError or to the fail strategy.
        return null;
    }

    @Override
    public boolean onRun() {
        Issue issue;

        try {
            issue = StorageUtils.loadIssueFromDisk(mIssueIdentifier);
        } catch (Exception e) {
            Timber.w(e, "Reading %s from disk failed", mIssueIdentifier);
            // A disk copy that can't be read is deleted, and the run goes on as if nothing was on
            // disk.
            StorageUtils.deleteIssue(mIssueIdentifier);
            issue = null;
        }

        // Download if the issue can't be loaded from disk, the cache is bypassed or the cached issue is stale
        boolean fetchFromNetwork = issue == null || bypassCache || isIssueCacheStale();

        boolean failureReported = false;
        // When offline, a stale or bypassed disk copy is used as it is instead of failing.
        if (fetchFromNetwork && ConnectivityUtils.isConnectedToInternet()) {
            Issue networkIssue = downloadIssue(mIssueIdentifier);
            failureReported = networkIssue == null;
            if (networkIssue != null) {
                // If the download fails but a disk copy was loaded, that copy is still delivered
                // and the run succeeds, after the download error has already been reported.
                issue = networkIssue;
            }
        }

        if (issue == null) {
            // Reached both offline with nothing on disk and after a failed download; a failed
            // download has already reported its failure, so it is not reported again.
            if (!failureReported) {
                doFail(-1);
            }
            return false;
        } else {
            // The progress record is marked before the success strategy runs.
            progressRecord.setIssueFetched(mIssueIdentifier);

            successStrategy.invoke(issue);
            return true;
        }
    }

    @Override
    public String toString() {
        return TAG + ": " + mIssueIdentifier;
    }
}
