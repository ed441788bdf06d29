/*
 * Base of jobs that render one tile. The page number and grid go to TileJob along with the tile's
 * index. The tile's page and view rectangles are copied when the job is made.
 */
package se.synenia.media.reader.replica.renderer;

import android.graphics.RectF;

/**
 * Renders the bitmap of one tile: either the tile's area of the page at the page's own size (low
 * res) or at the size it takes on screen.
 */
public abstract class SingleTileJob extends TileJob {

	public final boolean lowRes;
	protected final boolean pageIsVisibleToUser;
	/** The tile in page coordinates (slot 3). */
	protected final RectF pageTileRect;
	/** The tile at its on-screen size (slot 1). */
	protected final RectF viewTileRect;

	protected SingleTileJob(int pageNr, TileGrid tileGrid, Tile tile, boolean lowResToPage,
							boolean pageIsVisibleToUser) {
		super(pageNr, tileGrid, tile.getIndex());
		this.lowRes = lowResToPage;
		this.pageIsVisibleToUser = pageIsVisibleToUser;
		// Snapshots taken at construction: later changes to the grid do not move this job's
		// rectangles.
		this.pageTileRect = new RectF(tile.getRect(3));
		this.viewTileRect = new RectF(tile.getRect(1));
	}

	/**
	 * Subclasses may override this to decide the resolution used while rendering.
	 */
	protected boolean renderLowRes() {
		return lowRes;
	}
}
