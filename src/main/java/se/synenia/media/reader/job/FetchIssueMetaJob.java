/*
 * Delivers an issue's meta data to the abstract onFetched and onFailed callbacks, always posting
 * them to the main thread through Dispatch. onRun first delivers any copy on disk. It stops there
 * when only cached data is wanted or the device is offline; otherwise it queues a network fetch
 * with ApiRequestHandler. The fromNetwork flag tells callers whether a delivery came from disk or
 * from the API.
 */
package se.synenia.media.reader.job;

import io.reactivex.rxjava3.core.Observable;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueMetaData;
import se.synenia.prenly.domain.model.net.DataResult;
import timber.log.Timber;


public abstract class FetchIssueMetaJob extends Job {
    private static final String TAG = "FetchIssueMetaJob";

    private IssueIdentifier issueIdentifier;
    private boolean onlyReadCached;

    public FetchIssueMetaJob(IssueIdentifier issueIdentifier, boolean onlyReadCached) {
        this.issueIdentifier = issueIdentifier;
        this.onlyReadCached = onlyReadCached;
    }

    public abstract void onFetched(IssueIdentifier issueIdentifier, IssueMetaData issueMetaData, boolean fromNetwork);
    public abstract void onFailed(IssueIdentifier issueIdentifier, Throwable error);

    @Override
    public boolean onRun() throws Throwable {

        boolean foundOnDisk = loadFromDisk();

        if (onlyReadCached || !ConnectivityUtils.isConnectedToInternet()) {
            if(!foundOnDisk) {
                // With no disk copy and no network attempt, onFailed receives a null error.
                Dispatch.async.main(() -> onFailed(issueIdentifier, null));
            }

        } else {
            // The queued fetch reads the disk again, so a disk copy found here may be delivered to
            // onFetched a second time before the network result.
            ApiRequestHandler.postRequest(()-> fetchMetaFromNetwork());
        }

        // Returns true whatever the network fetch later does, since that fetch runs separately.
        return true;
    }

    private void deliverCachedMeta(IssueMetaData issueMetaData) {
        onFetched(issueIdentifier, issueMetaData, false);
    }

    private void deliverFailure(Throwable error) {
        onFailed(issueIdentifier, error);
    }

    private boolean loadFromDisk() {
        try {
            IssueMetaData issueMetaData = StorageUtils.loadIssueMetaFromDisk(issueIdentifier);
            if (issueMetaData != null) {
                Dispatch.async.main(() -> deliverCachedMeta(issueMetaData));
                return true;
            }
        } catch (Exception ex) {
        }

        // Read errors are swallowed, so an unreadable file counts as not found.
        return false;
    }

    private void fetchMetaFromNetwork() {
        boolean foundOnDisk = false;
        try {
            IssueMetaData issueMetaData = StorageUtils.loadIssueMetaFromDisk(issueIdentifier);
            if (issueMetaData != null) {
                foundOnDisk = true;
                Dispatch.async.main(()-> deliverCachedMeta(issueMetaData));
            }

            Observable<DataResult<IssueMetaData>> singleMeta = PrenlyIssueManager.getInstance().requestIssueMetaData(issueIdentifier);
            // blockingFirst holds the request handler's thread until the first result arrives.
            DataResult<IssueMetaData> result = singleMeta.blockingFirst();

            if (result.indicatesSuccess()) {
                Dispatch.async.main(() -> deliverNetworkMeta(result));

            } else {
                // Network failure is logged; onFailed is called only when nothing was on disk.
                Timber.w(result.getError(), "Fetching meta data of %s failed", issueIdentifier);
                if (!foundOnDisk) {
                    Dispatch.async.main(() -> deliverFailure(result.getError()));
                }
            }

        } catch (Exception ex) {
            Timber.w(ex, "Fetching meta data of %s failed", issueIdentifier);
            // Exceptions from the disk read or the request also lead to onFailed only when no disk
            // copy was delivered.
            if (!foundOnDisk) {
                Dispatch.async.main(() -> deliverFailure(ex));
            }
        }
    }

    private void deliverNetworkMeta(DataResult<IssueMetaData> result) {
        onFetched(issueIdentifier, result.getData(), true);
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable that reaches the job runner is reported to onFailed on the main thread, and
        // false is returned.
        Dispatch.async.main(()-> deliverFailure(throwable));
        return false;
    }

    @Override
    public String toString() {
        return TAG + ": " + issueIdentifier;
    }
}
