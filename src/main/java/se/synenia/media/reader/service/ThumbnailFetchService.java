package se.synenia.media.reader.service;

import android.graphics.Bitmap;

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

    private ThumbnailFetchService() {
    }

    public static void fetchThumbnail(final IssueIdentifier issueIdentifier, Media media,
                                      final BitmapListener listener) {
        Dispatch.async.bg(new FetchThumbnailJob(issueIdentifier, THUMBNAIL_SIZE, THUMBNAIL_SIZE,
                (mediaId, bitmap) -> listener.onThumbnailFetched(issueIdentifier, mediaId, bitmap), media) {
            @Override
            public void onFailed() {
                listener.onThumbnailFetchFailed(issueIdentifier);
            }
        });
    }

    public interface BitmapListener {
        void onThumbnailFetched(IssueIdentifier issueIdentifier, String mediaId, Bitmap bitmap);

        void onThumbnailFetchFailed(IssueIdentifier issueIdentifier);
    }
}
