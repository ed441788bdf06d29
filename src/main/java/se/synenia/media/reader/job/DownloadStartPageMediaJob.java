/*
 * Downloads one start page image from a URL into a file named from the start page checksum and the
 * URL, then reports the local path on the main thread. The URL, with a prefix, becomes the single
 * media's id, while the original URL is kept for the file path and the callback. Because
 * mediaCompleted runs at the end of every run, onStartPageMediaDownloaded is called whether the
 * file was fetched, already present or not obtained.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Media;

public abstract class DownloadStartPageMediaJob extends DownloadMediaJob {

    public static final String STARTPAGE_MEDIA_DOWNLOAD_PREFIX = "startpagefile_";

    private static final String TAG = DownloadStartPageMediaJob.class.getSimpleName();

    private final String originalStartPageMediaId;
    private final String startPageChecksum;

    /**
     * @param startPageChecksum Part of the local media filename for saving.
     */
    public DownloadStartPageMediaJob(String startPageChecksum, String startPageUrl) {
        // The two-argument base constructor leaves titleId at -1 and maxWidth at 0.
        super(makeList(startPageUrl), false);
        this.startPageChecksum = startPageChecksum;
        originalStartPageMediaId = startPageUrl;
    }

    public static void notifyStartPageMediaDownloaded(DownloadStartPageMediaJob job, String localPathForStartPageMedia) {
        job.handleStartPageMediaDownloaded(localPathForStartPageMedia);
    }

    @Override
    public boolean mediaDownloaded(Media media) {
        return true;
    }

    @Override
    public void mediaFailed(Media media) {
    }

    @Override
    public void mediaCompleted(List<MediaResult> mediaList) {
        final String localPathForStartPageMedia = getPathForStartPageMediaSaving();
        // The path is computed on the job's thread, then the subclass callback is posted through
        // Dispatch.async.main with the original URL.
        Dispatch.async.main(() -> notifyStartPageMediaDownloaded(this, localPathForStartPageMedia));
    }

    @Override
    public String getTargetPathForSavingMediaFile(Media media) {
        // Every media of this job maps to the same path, whatever the media argument is.
        return getPathForStartPageMediaSaving();
    }

    public abstract void onStartPageMediaDownloaded(String id, String localPathForStartPageMedia);

    private String getPathForStartPageMediaSaving() {
        return StorageUtils.getPathForStartPageMediaSaving(startPageChecksum, originalStartPageMediaId);
    }

    private static List<Media> makeList(String mediaId) {
        List<Media> list = new ArrayList<Media>();
        list.add(new Media(STARTPAGE_MEDIA_DOWNLOAD_PREFIX + mediaId, "image/jpeg", 0));
        return list;
    }

    private void handleStartPageMediaDownloaded(String localPathForStartPageMedia) {
        onStartPageMediaDownloaded(originalStartPageMediaId, localPathForStartPageMedia);
    }

}
