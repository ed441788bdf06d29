/*
 * Supplies a thumbnail for a media item to a listener, either as a file path or, through the
 * BitmapListener constructor, as a decoded bitmap. onRun looks for an existing or generated
 * thumbnail file and reports it at once. Otherwise, when online, it starts a thumbnail download
 * job on the background dispatcher, and that job's completion reports the path looked up
 * afterwards. mStopped is checked before each step and again after decoding, and stop also stops a
 * running download.
 */
package se.synenia.media.reader.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.ThumbnailBitmapUtil;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import timber.log.Timber;

import kotlin.Unit;

public abstract class FetchThumbnailJob extends Job {

	private IssueIdentifier issueIdentifier;
	/**
	 * Set only once a download starts, so stop can forward to it; null until then.
	 */
	private DownloadIssueMediaJob downloadJob = null;
	private final ThumbnailAvailableListener listener;
	private Media media;
	private int boundsWidth;

	public FetchThumbnailJob(IssueIdentifier issueIdentifier, int boundsWidth,
							 ThumbnailAvailableListener listener, Media media) {
		this.issueIdentifier = issueIdentifier;
		this.boundsWidth = boundsWidth;
		this.listener = listener;
		this.media = media;
	}

	/**
	 * The height is used only by the wrapping listener that decodes the bitmap.
	 */
	public FetchThumbnailJob(IssueIdentifier issueIdentifier, int boundsWidth, int boundsHeight,
							 BitmapListener listener, Media media) {
		this.issueIdentifier = issueIdentifier;
		this.boundsWidth = boundsWidth;
		this.media = media;
		this.listener = new DefaultThumbnailAvailableListener(
				listener, boundsWidth, boundsHeight);
	}

	/** Callback. Called if the job is stopped or the thumbnail could
	 * not be found, downloaded or loaded. */
	public abstract void onFailed();

	/**
	 * A null path means a download just finished, so the thumbnail path is looked up again before
	 * the listener is called.
	 */
	private void notifyThumbnailAvailable(String path) {
		if (mStopped) {
			onFailed();
			return;
		}
		if (path == null) {
			path = MediaThumbnailUtil.INSTANCE.getExistingThumbnailPath(issueIdentifier, media);
		}
		listener.onThumbnailAvailable(path);
	}

	private void runDownloadThumbnail() {
		// Stored in downloadJob before dispatch so that a stop arriving while the download is
		// queued or running reaches it. The completion lambda ignores its arguments and returns
		// Unit.INSTANCE because the callback is a Kotlin function type.
		DownloadIssueMediaJob job = downloadJob = MediaThumbnailUtil.INSTANCE.createDownloadJobForMediaThumbnail(
				issueIdentifier, media, boundsWidth, (downloadedMedia, downloaded) -> {
					notifyThumbnailAvailable(null);
					return Unit.INSTANCE;
				});
		Dispatch.async.bg(job);
	}

	/**
	 * Reports an existing or generated thumbnail for the set media
	 * if there is one. Otherwise starts a download of the thumbnail
	 * in the background, or calls {@code onFailed} if the job is
	 * stopped or no network connectivity is available.
	 */
	@Override
	public boolean onRun() {
		if (mStopped) {
			onFailed();
			return false;
		}

		String filePath = MediaThumbnailUtil.INSTANCE.findPathForExistingOrGeneratedThumbnail(issueIdentifier, media, boundsWidth);

		// An empty path means no thumbnail exists or could be generated yet.
		if (!filePath.isEmpty()) {
			notifyThumbnailAvailable(filePath);
			return true;
		}
		if (!ConnectivityUtils.isConnectedToInternet()) {
			onFailed();
			return false;
		}
		runDownloadThumbnail();

		return true;
	}

	@Override
	public boolean shouldReRunOnThrowable(final Throwable t) {
		Timber.w(t, "Fetching a thumbnail failed");
		onFailed();
		return false;
	}

	@Override
	public void stop() {
		super.stop();
		if (downloadJob != null) {
			downloadJob.stop();
		}
	}

	public interface ThumbnailAvailableListener {
		void onThumbnailAvailable(String path);
	}

	public interface BitmapListener {
		void onThumbnailFetched(String id, Bitmap thumbnail);
	}

	public class DefaultThumbnailAvailableListener implements ThumbnailAvailableListener {
		private BitmapListener listener;
		private int boundsWidth;
		private int boundsHeight;

		public DefaultThumbnailAvailableListener(BitmapListener listener, int boundsWidth, int boundsHeight) {
			this.listener = listener;
			this.boundsWidth = boundsHeight;
			this.boundsHeight = boundsHeight; //Square
		}

		@Override
		public void onThumbnailAvailable(String path) {
			// The scaled decode options are computed from the path and bounds before the first
			// stop check.
			BitmapFactory.Options options = BitmapUtils.createScaledOptions(
					path, boundsWidth, boundsHeight);
			if (mStopped) {
				onFailed();
				return;
			}
			try {
				Bitmap thumbnail = ThumbnailBitmapUtil.loadThumbnailBitmapFromLocalFile(
						path, options);
				// The job may be stopped while decoding; in that case the bitmap is recycled so
				// its memory is freed instead of being handed on.
				if (mStopped) {
					if (thumbnail != null && !thumbnail.isRecycled()) {
						thumbnail.recycle();
					}
					onFailed();
					return;
				}
				if (thumbnail == null) {
					onFailed();
					return;
				}
				listener.onThumbnailFetched(media.getThumbnailId(), thumbnail);
			} catch (OutOfMemoryError e) {
				Timber.e(e, "Out of memory loading a thumbnail");
				onFailed();
			}
		}
	}
}
