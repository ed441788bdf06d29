/*
 * Glide data fetcher that supplies a thumbnail stream for a media item in an issue. It first looks
 * for a thumbnail that already exists or can be generated at a fixed width. If there is none, it
 * runs a download job whose completion reopens the thumbnail file from disk. The opened stream is
 * kept so that cleanup can close it, and cancel only stops loads that have not started yet.
 */
package se.synenia.media.reader.imageloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import se.synenia.media.reader.job.Job;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import kotlin.Unit;

class MediaDataFetcher implements DataFetcher<InputStream> {
    /**
     * 300 dp converted to pixels once, when the class loads, and used for every generated or
     * downloaded thumbnail.
     */
    private final static int THUMBNAIL_WIDTH = ViewUtils.dpToPx(300);

    /**
     * Set by both cancel and cleanup, and read only at the start of loadData.
     */
    private boolean isCanceled = false;
    private InputStream data = null;
    private final IssueMediaThumbnail issueMediaThumbnail;

    public MediaDataFetcher(IssueMediaThumbnail issueMediaThumbnail) {
        this.issueMediaThumbnail = issueMediaThumbnail;
    }

    private boolean canBeGenerated() {
        // True when the media file itself is on disk, which is what getDataSource reports as
        // LOCAL.
        return !MediaThumbnailUtil.INSTANCE.getExistingMediaFilePath(issueMediaThumbnail.issueIdentifier, issueMediaThumbnail.media).isEmpty();
    }

    private MediaCallbackListener createMediaCallback(DataCallback<? super InputStream> callback, IssueIdentifier issueIdentifier, Media media) {
        return new MediaCallbackListener() {
            @Override
            public void onThumbnailFetched() {
                // The callback ignores what the job reports and checks disk again, so a fetch that
                // wrote no file still ends in a failure.
                String existingThumbnailPath = MediaThumbnailUtil.INSTANCE.getExistingThumbnailPath(issueIdentifier, media);
                if (existingThumbnailPath.isEmpty()) {
                    callback.onLoadFailed(new Exception("No thumbnail found"));
                } else {
                    try {
                        File file = new File(existingThumbnailPath);
                        FileInputStream stream = new FileInputStream(file);
                        deliverData(callback, stream);
                    } catch (FileNotFoundException e) {
                        callback.onLoadFailed(e);
                    }
                }
            }

            @Override
            public void onThumbnailFetchFailed() {
                callback.onLoadFailed(new Exception());
            }
        };
    }

    private void deliverData(DataCallback<? super InputStream> callback, InputStream data) {
        // Stored before delivery so that cleanup can close the stream Glide received.
        this.data = data;
        callback.onDataReady(data);
    }

    @SuppressWarnings("WeakerAccess")
    public interface MediaCallbackListener {
        void onThumbnailFetched();

        void onThumbnailFetchFailed();
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public void cleanup() {
        isCanceled = true;
        // Close errors are ignored, and the reference is cleared so a second cleanup does nothing.
        if (data != null) {
            try {
                data.close();
            } catch (IOException ignore) {
            }
            data = null;
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // Glide's caching choices can depend on whether data is reported as local or remote.
        return canBeGenerated() ? DataSource.LOCAL : DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        if (isCanceled) {
            return;
        }

        IssueIdentifier issueId = issueMediaThumbnail.issueIdentifier;
        Media media = issueMediaThumbnail.media;

        // An empty path means no thumbnail exists yet and none could be generated, so the download
        // path below is taken.
        String path = MediaThumbnailUtil.INSTANCE.findPathForExistingOrGeneratedThumbnail(issueId, media, THUMBNAIL_WIDTH);
        if (!path.isEmpty()) {
            try {
                deliverData(callback, new FileInputStream(path));
                return;
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        MediaCallbackListener listener = createMediaCallback(callback, issueId, media);

        Job job = MediaThumbnailUtil.INSTANCE.createDownloadJobForMediaThumbnail(
                issueId, media, THUMBNAIL_WIDTH, (downloadedMedia, fetched) -> {
                    listener.onThumbnailFetched();
                    return Unit.INSTANCE;
                }
        );

        // A null job means nothing can be downloaded, and the load then fails.
        if (job != null) {
            // The job runs directly on the thread Glide called loadData on.
            job.run();
        } else {
            callback.onLoadFailed(new Exception("No thumbnail download job"));
        }
    }
}
