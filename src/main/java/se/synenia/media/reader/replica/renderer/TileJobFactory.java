package se.synenia.media.reader.replica.renderer;

import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Base for per-page tile job producers. Subclasses decide how a tile bitmap is produced;
 * createJobs decides which tiles get a job and in what order.
 */
public abstract class TileJobFactory {

	private static final String TAG = TileJobFactory.class.getSimpleName();

	protected final int pageNr;
	protected final TileGrid tileGrid;
	protected boolean pageIsVisibleToUser;
	protected double screenWidth;
	protected double screenHeight;

	public TileJobFactory(int pageNr, TileGrid tileGrid, boolean pageIsVisibleToUser, double screenWidth,
						  double screenHeight) {
		this.pageNr = pageNr;
		this.tileGrid = tileGrid;
		this.pageIsVisibleToUser = pageIsVisibleToUser;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public static int compareJobs(TileJob job1, TileJob job2) {
		return compareJobsByLowResAndIndex(job1, job2);
	}

	/**
	 * Low-res jobs sort before full-res ones only when both jobs are SingleTileJob; otherwise, or
	 * when both have the same resolution, jobs are ordered by firstTileIndex, ascending.
	 */
	private static int compareJobsByLowResAndIndex(TileJob job1, TileJob job2) {
		final int result;
		if (!(job1 instanceof SingleTileJob
				&& job2 instanceof SingleTileJob)
				|| ((SingleTileJob) job1).lowRes == ((SingleTileJob) job2).lowRes)
			result = job1.firstTileIndex - job2.firstTileIndex;
		else
			result = ((SingleTileJob) job1).lowRes ? -1 : +1;

		return result;
	}

	/**
	 * Create jobs for correct bitmaps in a tile grid.
	 *
	 * @param viewPort      the viewport rectangle
	 * @param targetWidth   width of the image bitmap that will be created for a tile grid rectangle
	 * @param targetHeight  height of the image bitmap that will be created for a tile grid rectangle
	 */
	public List<TileJob> createJobs(RectF viewPort, int targetWidth, int targetHeight) {

		List<TileJob> jobs = new ArrayList<>();

		// The whole pass runs under the tileGrid lock, so the rectangles set below and the tiles'
		// bitmaps stay consistent while jobs are chosen. JpegTileJobFactory takes the same lock
		// when it stores bitmaps.
		synchronized (tileGrid) {

			// Rect slots 0 to 3 hold the viewport, the viewport size at the origin, the target
			// bitmap size and the full page size. They are set before any tile is looked at,
			// because getTargetBitmapWidth and getTargetBitmapHeight read them through each tile.
			tileGrid.setRect(0, viewPort);
			tileGrid.setRect(1, 0, 0, viewPort.width(), viewPort.height());
			tileGrid.setRect(2, 0, 0, targetWidth, targetHeight);
			tileGrid.setRect(3, 0, 0, getPageWidth(), getPageHeight());

			onBeginGeneratingJobs();

			for (Tile tile : tileGrid.tiles) {

				boolean tileOnScreen = tile.onScreen(screenWidth, screenHeight);

				// An off-screen tile of a visible page that already has a bitmap gets no job.
				if (!tileOnScreen
						&& tile.hasBitmap()
						&& pageIsVisibleToUser)
					continue;

				try {

					TileJob tileJob = null;
					// On-screen tiles of a visible page get a full-res job, and only when
					// needsUpdate says the current bitmap is missing or the wrong size.
					if (tileOnScreen && pageIsVisibleToUser) {
						if (needsUpdate(tile))
							tileJob = createTileJob(tile, false);
					} else if (tile.hasBitmap() && tile.isLowRes()) {
						// Tile already has lo-res on screen - don't care about doing it again.
					} else {
						// Tile is either off-screen without bitmap, or its bitmap is not low-res:
						tileJob = createTileJob(tile, true);
					}
					if (tileJob != null)
						jobs.add(tileJob);

				} catch (IOException exception) {
					Timber.e(exception, "Creating the tile job of page %d failed", pageNr);
				}
			}

			// A subclass may return one extra job that covers the whole pass. It is added before
			// sorting.
			TileJob commitJob = onDoneGeneratingJobs();
			if (commitJob != null)
				jobs.add(commitJob);

			sortJobs(jobs);

		}

		return jobs;
	}

	abstract public TileJob createTileJob(Tile tile, boolean lowResToPage) throws IOException;

	abstract public void close();

	abstract public int getPageWidth();

	abstract public int getPageHeight();

	/**
	 * Tile bitmap only needs a size corresponding to how much of its content that is presented on screen
	 *
	 * @param tile the tile to get target bitmap width for
	 */
	public abstract int getTargetBitmapWidth(Tile tile);

	/**
	 * Tile bitmap only needs a size corresponding to how much of its content that is presented on screen
	 *
	 * @param tile the tile to get target bitmap height for
	 */
	public abstract int getTargetBitmapHeight(Tile tile);

	/**
	 * The tile needs a new bitmap when it has none, or when either side is off by more than 10 px.
	 * For example, 512 against a target of 520 is kept, while 512 against 530 is redrawn.
	 */
	public boolean needsUpdate(Tile tile) {
		if (tile.getBitmap() == null) {
			// No bitmap - needs an update:
			return true;
		}

		int width = getTargetBitmapWidth(tile);
		int height = getTargetBitmapHeight(tile);

		// Don't fuss about small pixel differences:
		final int threshold = 10;
		boolean differsTooMuch = Math.abs(tile.getBitmapWidth() - width) > threshold
				|| Math.abs(tile.getBitmapHeight() - height) > threshold;

		return differsTooMuch;
	}

	public void onBeginGeneratingJobs() {
		// No-op
	}

	public TileJob onDoneGeneratingJobs() {
		return null;
	}

	public void sortJobs(List<TileJob> list) {
		list.sort(TileJobFactory::compareJobs);
	}

	/**
	 * Only stores the new state. It takes effect on the next createJobs call.
	 */
	public void update(boolean pageIsVisibleToUser, double screenWidth, double screenHeight) {
		this.pageIsVisibleToUser = pageIsVisibleToUser;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
}
