/*
 * Base for jobs that fetch one article's media into its issue's media folder, handing results to
 * subclasses through onMediaFetched, onDone and onFailed, each posted to the main thread.
 * mediaDownloaded checks whether a media file is on disk and, if it is, drops its id from the
 * expected set and posts a fetched event. mediaCompleted later calls onMediaFetched only for
 * results whose ids are still expected, then onDone. A thrown failure goes to onFailed and is
 * never retried.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import timber.log.Timber;


// Downloads the media of an article.

public abstract class DownloadArticleMediaJob extends DownloadMediaJob {
	private static final String TAG = DownloadArticleMediaJob.class.getSimpleName();

	public enum ErrorReason {MEDIA_WRITE_FAILED};

    public final IssueIdentifier mIssueIdentifier;
	private final String mArticleId;

	// All media id:s that need to be downloaded
	private final HashSet<String> mMedia = new HashSet<>();

	// The media id:s we expect to download
	private HashSet<String> mExpectedMedia = new HashSet<>();


	/**
	 * Both sets start with every media id, with duplicates collapsed; only mExpectedMedia shrinks
	 * afterwards.
	 */
	public DownloadArticleMediaJob(IssueIdentifier ii, String articleId, List<Media> media, boolean poem) {
		super(ii.getTitleId(), 2048, media, poem, false);

		mIssueIdentifier = ii;
		mArticleId = articleId;

		for (Media m : media) {
			mMedia.add(m.getId());
			mExpectedMedia.add(m.getId());
		}
	}

	public abstract void onMediaFetched(Media m, boolean existing);

	public abstract void onDone();

	public abstract void onFailed(Throwable t);

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(TAG).append(" ").append(mIssueIdentifier.toString()).append(" article ").
				append(mArticleId);
		for (String media_id : mMedia)
			str.append("    ").append(media_id).append("\r\n");
		return str.toString();
	}

	@Override
	public String getTargetPathForSavingMediaFile(Media media) {
		return StorageUtils.getMediaPath(mIssueIdentifier, media);
	}

	@Override
	public boolean shouldReRunOnThrowable(Throwable t) {
		// The failure is handed to the main thread, and returning false stops any re-run.
		Dispatch.async.main(() -> onFailed(t));
		return false;
	}

	@Override
	public void mediaCompleted(List<DownloadMediaJob.MediaResult> mediaResults) {
		for (DownloadMediaJob.MediaResult mediaResult : mediaResults) {
			// With media a, b and c where a and b were found on disk, only c gets onMediaFetched;
			// a and b were already announced by MediaFetchedEvent.
			if (mExpectedMedia.contains(mediaResult.media.getId())) {
				Dispatch.async.main(() -> onMediaFetched(mediaResult.media, mediaResult.alreadyPresent));
			}
		}

		// onDone is posted even when no result matched.
		Dispatch.async.main(this::onDone);
	}

	@Override
	public boolean mediaDownloaded(Media media) {
		String mediaPath = StorageUtils.getMediaPath(mIssueIdentifier, media.getId());
		boolean mediaExist = new File(mediaPath).exists();
		if (mediaExist) {
			mExpectedMedia.remove(media.getId());
			MediaFetchedEvent.post(media, false);
		}
		else {
			Timber.i("Media %s is not on disk", media.getId());
		}
		return mediaExist;
	}

	@Override
	public void mediaFailed(Media media) {

	}
}
