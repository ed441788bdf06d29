package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.prenly.domain.model.IssueCollectionResult;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import timber.log.Timber;


/**
 *   Fetches IssueInfo and stores it in {@link IssueInfoCache},
 *   either by paged queries to the API, or by passing titleIds and IssueIds.
 */
public abstract class FetchIssueListsJob implements Runnable {

    /**
     * Used when the constructor receives a limit of 0.
     */
    public static final int DEFAULT_LIMIT = 15;

    private static final String TAG = "FetchIssueListsJob";

    private List<Integer> titles = new ArrayList<>();
    private int limit;
    private List<String> issueIds;
    private boolean collection;

    private List<Integer> fetched = new ArrayList<>();
    private List<Integer> unchanged = new ArrayList<>();
    /**
     * Keyed by the list of titles that failed together: a single-title list per failed request, or
     * the whole title list for a failed collection request.
     */
    private Map<List<Integer>, Throwable> errors = new HashMap<>();
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();

    /**
     * @param titles         Titles to fetch IssueInfo for, can be empty
     * @param limit          The number of items that should be fetched for each title
     * @param issueIds       IssueIds, only valid for a single title, {@param titles} needs to contain only <b>one</b> element
     */
    public FetchIssueListsJob(List<Integer> titles, int limit, List<String> issueIds) {
        this(titles, limit, issueIds, false);
    }

    /**
     * @param titles         Titles to fetch IssueInfo for, can be empty
     * @param limit          The number of items that should be fetched for each title
     * @param issueIds       IssueIds, only valid for a single title, {@param titles} needs to contain only <b>one</b> element
     * @param collection     Should Issue Collections be used for handling multiple titles? ({@param issueIds} needs to exist and be empty)
     */
    public FetchIssueListsJob(List<Integer> titles, int limit, List<String> issueIds, boolean collection) {

        if (titles != null) {
            this.titles.addAll(titles);
        }

        this.limit = DEFAULT_LIMIT;
        if (limit != 0) {
            this.limit = limit;
        }

        // A list holding exactly one null entry is treated as no issue IDs, which also leaves
        // collection false.
        if (issueIds != null && (issueIds.size() != 1 || issueIds.get(0) != null)) {
            this.issueIds = issueIds;
            this.collection = collection;
        }
    }

    @Override
    public void run() {

        // collection is only set when issueIds is non-null, so issueIds cannot be null here.
        if (collection && issueIds.isEmpty()) {
            fetchCollection(titles);
        } else {
            for (Integer titleId : titles) {
                fetchLatestIssueForTitleId(titleId);
            }
        }
        // onDone is delivered on the main thread after every request finished on this thread, even
        // if all failed.
        Dispatch.async.main(this::notifyDone);
    }

    private boolean fetchCollection(List<Integer> titleIds) {
        DataResult<IssueCollectionResult> result;
        List<IssueInfo> infos;
        try {
            // Offset 0, so only the first page of up to limit issues is fetched for all titles
            // together, not per title.
            result = PrenlyIssueManager.getInstance().requestIssueCollection(titleIds, limit, 0, null, null);
            if (result.indicatesSuccess()) {
                infos = result.getData().getIssues();

                for (Integer id : titleIds) {
                    List<IssueInfo> pageIssueInfo = new ArrayList<>();
                    for (IssueInfo info : infos) {
                        // Compares by value only if getTitleId returns a primitive int; the
                        // Integer id is unboxed then.
                        if (info.getTitleId() == id) {
                            pageIssueInfo.add(info);
                        }
                    }

                    // Titles with no issues in the response are still updated with an empty list.
                    if (IssueInfoCache.update(id, pageIssueInfo)) {
                        fetched.add(id);
                    } else {
                        unchanged.add(id);
                    }
                }

                return true;
            } else {
                handleErrors(titleIds, result.error);
                return false;
            }
        } catch (Exception ex) {
            handleErrors(titleIds, ex);
            return false;
        }
    }

    private boolean fetchLatestIssueForTitleId(final int titleId) {
        DataResult<List<IssueInfo>> result;

        try {
            // The same issueIds list is sent for every title, which is why it is only meaningful
            // with one title.
            result = issueManager.requestLatestIssues(titleId, limit, issueIds);
            if(result.indicatesSuccess()) {
                final List<IssueInfo> latestIssueInfos = result.getData();

                if (IssueInfoCache.update(titleId, latestIssueInfos)) {
                    fetched.add(titleId);
                } else {
                    unchanged.add(titleId);
                }

                return true;

            } else {
                ArrayList<Integer> failedTitles = new ArrayList<>();
                failedTitles.add(titleId);
                errors.put(failedTitles, result.error);
                return false;
            }

        } catch (Exception ex) {
            Timber.w(ex, "Fetching issues of title %d failed", titleId);
            ArrayList<Integer> failedTitles = new ArrayList<>();
            failedTitles.add(titleId);
            errors.put(failedTitles, ex);
            return false;
        }
    }

    private void handleErrors(List<Integer> titleIds, Throwable error) {
        Timber.w(error, "Fetching the issue collection failed");
        errors.put(titleIds, error);
    }

    private void notifyDone() {
        onDone(fetched, unchanged, errors);
    }

    public abstract void onDone(List<Integer> success, List<Integer> unchanged, Map<List<Integer>, Throwable> errors);

    @Override
    public String toString() {
        return super.toString();
    }
}
