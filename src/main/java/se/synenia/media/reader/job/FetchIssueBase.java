/*
 * Shared base for issue download tasks. It holds the issue identifier, a progress record, a fail
 * strategy built by the subclass, and stop and success flags that the run code reads and sets.
 * checkAccessForIssue makes a blocking access query and turns each kind of denial into an EventBus
 * event, a fail strategy call or a plain false, so subclasses call it before fetching. Whether the
 * issue counts as available offline is read once from IssueInfoCache at construction.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.AccessResponse;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.Task;
import se.synenia.media.reader.utils.FileUtility;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import timber.log.Timber;


public abstract class FetchIssueBase implements Task {
    public final static String TAG = "FetchIssueBase";

    private final IssueIdentifier issueIdentifier;
    private final Runnable restart;
    private final FailStrategy failStrategy;
    private final IssueProgressRecord progressRecord;
    private IssueManager issueManager = PrenlyIssueManager.getInstance();

    private final boolean availableOffline;

    private boolean stopped = false;
    private boolean success = false;

    public FetchIssueBase(IssueIdentifier issueIdentifier, Runnable restart) {

        // The comparison is by reference, so construction only succeeds for the exact identifier
        // object that IssueDownloadService reports as fetching; any other object throws, even an
        // equal one.
        if (IssueDownloadService.getFetchingIdentifier() != issueIdentifier) {
            throw new IllegalStateException("Only IssueDownloadService may create instances of FetchCompleteIssueJob");
        }

        this.issueIdentifier = issueIdentifier;
        this.restart = restart;
        // createFailStrategy is a virtual call made inside this constructor, so a subclass
        // override runs before that subclass's own fields are assigned.
        this.failStrategy = createFailStrategy();
        this.progressRecord = new IssueProgressRecord(issueIdentifier);

        IssueInfo issueInfo = IssueInfoCache.get(issueIdentifier);
        // A missing cache entry counts as not available offline, and the value stays fixed for the
        // life of the job.
        availableOffline = issueInfo != null && issueInfo.isAvailableOffline();
    }

    public abstract FailStrategy createFailStrategy();

    public IssueProgressRecord getProgressRecord() {
        return progressRecord;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    public FailStrategy getFailStrategy() {
        return failStrategy;
    }

    @Override
    public boolean completedSuccessfully() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean checkAccessForIssue() {

        // blockingGet holds the calling thread until the access response arrives.
        AccessResponse response = issueManager.hasAccessStream(issueIdentifier.getIssueId()).blockingGet();

        if (!response.hasAccess()) {

            Throwable error = response.getError();
            // Every denial path leaves success false, including the server-unreachable case that
            // still returns true.
            success = false;
            if (error instanceof HttpError.AccessDeniedError || error instanceof HttpError.ValidationFailedError) {
                // Each event carries the restart runnable so its handler can start the fetch
                // again; this event is posted non-sticky, while the subscription and token events
                // below are sticky.
                EventBus.getDefault().post(new AccessDeniedEvent(issueIdentifier, error.getMessage(), restart));
                return false;
            }

            if (error instanceof HttpError.AccessDeniedForUserError || error instanceof HttpError.SubscriptionRequired) {
                EventBus.getDefault().postSticky(new SubscriptionRequiredEvent(issueIdentifier, error.getMessage(), restart));
                return false;
            }

            if (error instanceof HttpError.InvalidAuthTokenError) {
                EventBus.getDefault().postSticky(new ApiTokenNotValidEvent(issueIdentifier, restart));
                return false;
            }

            // Bad calls return false without calling the fail strategy or posting any event.
            if (error instanceof HttpError.BadCallError) {
                return false;
            }

            if (error instanceof HttpError.ServerUnreachableError) {
                Timber.w("Server unreachable checking access to %s", issueIdentifier);
                // Without a connection the issue is only usable if it is available offline or already on disk
                if (!availableOffline && !FileUtility.filesExist(StorageUtils.getIssueDir(issueIdentifier), "issue.json")) {
                    failStrategy.invoke(31414);
                    return false;
                }

                return true;
            }

            if (error instanceof HttpError.NotFoundError) {
                Timber.i("Issue %s not found", issueIdentifier);
                // A not-found issue has its local files removed before it fails with -1.
                StorageUtils.deleteIssue(issueIdentifier);
                failStrategy.invoke(-1);
                return false;
            }

            // Any other error, including a null one, is logged and fails with -1.
            Timber.w(error, "Access check of %s failed", issueIdentifier);
            failStrategy.invoke(-1);
            return false;
        }

        return true;
    }

}
