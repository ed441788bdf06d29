/*
 * Weights an issue's fetch steps and media into one percentage and posts an event whenever that
 * percentage changes. The constructor seeds four step entries. The set...Fetched methods and
 * addMediaEntry change the shared map under this object's lock, then call notifyProgress, which
 * recomputes and posts outside the lock. setAllFetched forces 100 whatever the map holds.
 */
package se.synenia.media.reader.model;

import java.util.HashMap;
import java.util.Map;

import se.synenia.media.reader.event.IssueProgressUpdateEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * Tracks how far the fetch of an issue (and its inserts) has come. Each step and each media entry
 * has a weight; progress is the fetched weight as a percentage of all known weight. Every change
 * of the percentage is posted as an {@link IssueProgressUpdateEvent}.
 */
public class IssueProgressRecord {

    /** The weight of each of the issue, article, template info and template data steps. */
    private static final long STEP_WEIGHT = 1024;

    private final IssueIdentifier issueIdentifier;
    /** Keyed by issue and step or media id; the value is the weight and whether it is fetched. */
    private final Map<String, long[]> entries = new HashMap<>();
    private boolean allFetched = false;
    /**
     * Starts at -1 so the first notify always posts, even at 0%.
     */
    private int lastProgress = -1;

    /** The four steps of the issue itself count from the start, so progress never jumps to 100. */
    public IssueProgressRecord(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
        for (String step : new String[]{"#issue", "#articles", "#templateinfo", "#templatedata"}) {
            // The key is the identifier's string form, a slash and the step name; setFetched
            // builds the same string to find the entry.
            entries.put(issueIdentifier + "/" + step, new long[]{STEP_WEIGHT, 0});
        }
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public void setIssueFetched(IssueIdentifier ii) {
        setFetched(ii, "#issue", STEP_WEIGHT);
    }

    public void setArticlesFetched(IssueIdentifier ii) {
        setFetched(ii, "#articles", STEP_WEIGHT);
    }

    public void setTemplateInfoFetched(IssueIdentifier ii) {
        setFetched(ii, "#templateinfo", STEP_WEIGHT);
    }

    public void setTemplateDataFetched(IssueIdentifier ii) {
        setFetched(ii, "#templatedata", STEP_WEIGHT);
    }

    /** Adds a media entry still to be fetched; an entry already known keeps its state. */
    public void addMediaEntry(IssueIdentifier ii, String mediaId, int size) {
        synchronized (this) {
            String key = ii + "/" + mediaId;
            if (!entries.containsKey(key)) {
                // The weight is the size, raised to at least 1 so an empty size still counts. For
                // example, size 0 gives weight 1.
                entries.put(key, new long[]{Math.max(size, 1), 0});
            }
        }
        notifyProgress();
    }

    public void setMediaFetched(IssueIdentifier ii, String mediaId) {
        // Media that was never added is inserted already fetched, with weight 1.
        setFetched(ii, mediaId, 1);
    }

    public void setAllFetched() {
        synchronized (this) {
            allFetched = true;
        }
        notifyProgress();
    }

    /** Progress in percent, 0 to 100. */
    public synchronized int getProgress() {
        if (allFetched) {
            return 100;
        }
        long total = 0;
        long fetched = 0;
        for (long[] entry : entries.values()) {
            total += entry[0];
            // Only entries whose flag is 1 add their weight to fetched.
            fetched += entry[1] == 1 ? entry[0] : 0;
        }
        // Integer division truncates. For example, four steps (4096) plus media of 1000 give a
        // total of 5096; one fetched step gives 102400 / 5096 = 20.
        return total == 0 ? 0 : (int) (fetched * 100 / total);
    }

    private void setFetched(IssueIdentifier ii, String id, long weight) {
        synchronized (this) {
            long[] entry = entries.get(ii + "/" + id);
            // An id never seen is inserted already fetched, with the given weight, so the total
            // can grow while progress is reported.
            if (entry == null) {
                entries.put(ii + "/" + id, new long[]{weight, 1});
            } else {
                entry[1] = 1;
            }
        }
        notifyProgress();
    }

    private void notifyProgress() {
        // getProgress takes the lock on its own; comparing and storing lastProgress is a second
        // locked step. The event is posted after the lock is released.
        int progress = getProgress();
        synchronized (this) {
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
        }
        // The event carries this record and not the number, so a subscriber calling getProgress
        // may see a later value.
        EventBus.getDefault().post(new IssueProgressUpdateEvent(issueIdentifier, this));
    }
}
