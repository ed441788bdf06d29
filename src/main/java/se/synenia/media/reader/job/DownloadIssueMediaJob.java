/*
 * Downloads a set of issue media through the DownloadMediaJob base and decides, for each media,
 * where its file goes and who is told about it. The constructor flattens the IssueMedia collection
 * into the base class's media list and keeps a map from media id to issue. getTargetPath uses that
 * map to pick the issue's media or thumbnail directory. When an Adapter is given, its path
 * replaces those directories, and the base class's completion, download and finish events are
 * passed on to it. With a null adapter the job only saves files and logs failures.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueMedia;
import se.synenia.prenly.domain.model.Media;
import timber.log.Timber;


public class DownloadIssueMediaJob extends DownloadMediaJob {

    private static final String TAG = DownloadIssueMediaJob.class.getSimpleName();

    /**
     * May be null; every adapter call below is guarded, and getTargetPath then falls back to the
     * StorageUtils directories.
     */
    private final Adapter adapter;
    private final Collection<IssueMedia> issueMediaList;
    /**
     * Keyed by media id, so two entries with the same media id keep only the issue of the last one
     * added.
     */
    private final Map<String, IssueIdentifier> mediaIdsToIssueIdMap = new HashMap<>();
    private final boolean isDownloadingThumbnail;

    public interface Adapter {

        void onMediaCompleted(Media media, boolean wasAlreadyDownloaded);

        void onJobFinished();

        void onMediaDownloaded(Media media);

        String getTargetPathForSavingFile();

    }

    /**
     * Always ends in '/', so a file name can be appended directly. An empty path from the adapter
     * throws on charAt(-1). Without an adapter, the media's issue media (or thumbnail) directory.
     */
    private String getTargetPath(Media media) {
        IssueIdentifier issueId = mediaIdsToIssueIdMap.get(media.getId());
        String target = adapter != null ? adapter.getTargetPathForSavingFile()
                : isDownloadingThumbnail ? StorageUtils.getThumbnailDir(issueId) : StorageUtils.getMediaDir(issueId);
        if (target.charAt(target.length() - 1) != '/') {
            target = target + "/";
        }
        return target;
    }

    /**
     * Wraps one media and its issue in a one-element, unmodifiable collection for the
     * constructor's mediaList argument.
     */
    public static Collection<IssueMedia> singleton(IssueIdentifier id, Media media) {
        IssueMedia issueMedia = new IssueMedia(id, media);
        return Collections.singleton(issueMedia);
    }

    public DownloadIssueMediaJob(int titleId, int maxWidth,
                                 boolean backgroundCall, Collection<IssueMedia> mediaList, Adapter adapter, boolean isDownloadingThumbnail) {
        super(titleId, maxWidth, toMediaInfoList(mediaList), backgroundCall, isDownloadingThumbnail);
        this.adapter = adapter;
        issueMediaList = mediaList;
        this.isDownloadingThumbnail = isDownloadingThumbnail;
        for (IssueMedia im : mediaList) {
            mediaIdsToIssueIdMap.put(im.media.getId(), im.issueId);
        }
    }

    private static List<Media> toMediaInfoList(Collection<IssueMedia> mediaList) {
        List<Media> infoList = new ArrayList<>();
        for (IssueMedia media : mediaList) {
            infoList.add(media.media);
        }
        return infoList;
    }

    @Override
    public String getTargetPathForSavingMediaFile(Media media) {
        // In thumbnail mode the file is named by the media's thumbnail id, otherwise by its id;
        // getTargetPath supplies the trailing slash, e.g. directory D and id 7 give D/7.
        String fileName = (isDownloadingThumbnail) ? media.getThumbnailId() : media.getId();
        return getTargetPath(media) + fileName;
    }

    @Override
    public void mediaCompleted(List<MediaResult> mediaList) {
        if (adapter != null) {
            try {
                for (MediaResult mediaResult : mediaList) {
                    adapter.onMediaCompleted(mediaResult.media, mediaResult.alreadyPresent);
                }
            } finally {
                // Sits in the finally block, so onJobFinished runs once even if an
                // onMediaCompleted call throws partway through the list.
                adapter.onJobFinished();
            }
        }
    }

    @Override
    public boolean mediaDownloaded(Media media) {
        if (adapter != null) {
            adapter.onMediaDownloaded(media);
        }
        // Always true, so the base class records every non-empty, uncanceled download as
        // completed.
        return true;
    }

    @Override
    public void mediaFailed(Media media) {
        IssueIdentifier issueIdentifier = mediaIdsToIssueIdMap.get(media.getId());
        // Only media that came with this job's IssueMedia are logged; any other media returns
        // silently.
        if (issueIdentifier == null) {
            return;
        }

        Timber.e("Downloading %s failed", media);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("\r\n");
        for (IssueMedia im : issueMediaList) {
            sb.append("    ");
            sb.append(im.toString());
            sb.append("\r\n");
        }
        return sb.toString();
    }

}
