/*
 * Merges requests that arrive at the same time for one thumbnail. The first caller for an
 * issue-and-thumbnail key registers its listener and posts a FetchThumbnailJob to the background
 * pool. Later callers with the same key only join that key's listener list. When the job succeeds
 * or fails, fetched(key) removes the key and returns every listener gathered so far, and each one
 * is told the outcome. After the key is removed, a new request starts a fresh fetch.
 */
package se.synenia.media.reader.service;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;

/**
 * Fetches the thumbnail bitmap of one media item of an issue in the background, from the local
 * thumbnail or a download, and tells the listener the outcome.
 */
public final class ThumbnailFetchService {

    /** Square bounds, in pixels, the thumbnail bitmap is scaled to. */
    private static final int THUMBNAIL_SIZE = 512;

    /**
     * The listeners of each thumbnail being fetched, by issue and thumbnail id: one media is fetched
     * once however many parts ask for it at the same time (its download has one target file).
     */
    private static final Map<String, List<BitmapListener>> fetching = new HashMap<>();

    private ThumbnailFetchService() {
    }

    public static void fetchThumbnail(final IssueIdentifier issueIdentifier, Media media,
                                      final BitmapListener listener) {
        // Two media with the same thumbnail id in the same issue share one key and therefore one
        // fetch.
        final String key = issueIdentifier + "/" + media.getThumbnailId();
        synchronized (fetching) {
            List<BitmapListener> listeners = fetching.get(key);
            // A fetch for this key is already running, and that fetch will serve this listener
            // too.
            if (listeners != null) {
                listeners.add(listener);
                return;
            }
            fetching.put(key, new ArrayList<>(Collections.singletonList(listener)));
        }
        Dispatch.async.bg(new FetchThumbnailJob(issueIdentifier, THUMBNAIL_SIZE, THUMBNAIL_SIZE, (mediaId, bitmap) -> {
            for (ThumbnailFetchService.BitmapListener each : fetched(key)) {
                each.onThumbnailFetched(issueIdentifier, mediaId, bitmap);
            }
        }, media) {
            @Override
            public void onFailed() {
                for (ThumbnailFetchService.BitmapListener each : fetched(key)) {
                    each.onThumbnailFetchFailed(issueIdentifier);
                }
            }
        });
    }

    /**
     * Removing the key under the lock means each listener is told only once; a listener added
     * after the removal starts a new fetch instead.
     */
    private static List<BitmapListener> fetched(String key) {
        synchronized (fetching) {
            List<BitmapListener> listeners = fetching.remove(key);
            return listeners != null ? listeners : Collections.emptyList();
        }
    }

    public interface BitmapListener {
        void onThumbnailFetched(IssueIdentifier issueIdentifier, String mediaId, Bitmap bitmap);

        void onThumbnailFetchFailed(IssueIdentifier issueIdentifier);
    }
}
