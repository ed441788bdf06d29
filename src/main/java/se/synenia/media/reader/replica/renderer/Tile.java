/*
 * One cell of a TileGrid. Its rectangles are computed on demand from the grid's rectangle in each
 * slot, divided evenly by the grid's rows and columns. The tile holds the bitmap rendered for it
 * under its own lock and recycles the old one on replacement only when it owns it.
 */
package se.synenia.media.reader.replica.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One cell of a {@link TileGrid} and the bitmap drawn for it.
 */
public class Tile {

	private final TileGrid grid;
	private final int index;
	private final int row;
	private final int column;
	private Bitmap bitmap;
	private boolean lowRes;
	private boolean ownsBitmap;

	Tile(TileGrid grid, int index, int row, int column) {
		this.grid = grid;
		this.index = index;
		this.row = row;
		this.column = column;
	}

	public int getIndex() {
		return index;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * This tile's share of the grid rectangle in the given slot, as a new object.
	 */
	public RectF getRect(int slot) {
		RectF whole = grid.getRect(slot);
		float width = whole.width() / grid.getColumnCount();
		float height = whole.height() / grid.getRowCount();
		// Example: slot rectangle (0, 0, 400, 300) in 4 columns and 3 rows, tile at row 1 and
		// column 2: each cell is 100 by 100, giving (200, 100, 300, 200).
		return new RectF(whole.left + column * width, whole.top + row * height,
				whole.left + (column + 1) * width, whole.top + (row + 1) * height);
	}

	/**
	 * Whether the tile's part of the viewport (slot 0) overlaps the screen.
	 */
	public boolean onScreen(double screenWidth, double screenHeight) {
		RectF r = getRect(0);
		// Strict comparisons: a tile that only touches a screen edge counts as off screen.
		return r.right > 0 && r.bottom > 0 && r.left < screenWidth && r.top < screenHeight;
	}

	/**
	 * The bitmap, lowRes and ownership are read and written under the tile's lock, so a reader
	 * sees them as one setBitmap left them.
	 */
	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	public synchronized boolean hasBitmap() {
		return bitmap != null;
	}

	public synchronized boolean isLowRes() {
		return lowRes;
	}

	public synchronized int getBitmapWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public synchronized int getBitmapHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void setBitmap(Bitmap bitmap, boolean lowRes) {
		// Without an ownership flag the bitmap is taken as owned, so a later replacement recycles
		// it.
		setBitmap(bitmap, lowRes, true);
	}

	/**
	 * @param owned false when another owner (the render cache) keeps the bitmap, so it is never
	 *              recycled here.
	 */
	public synchronized void setBitmap(Bitmap bitmap, boolean lowRes, boolean owned) {
		// The old bitmap is recycled only when the tile owned it and it is being replaced by a
		// different one. Setting the same bitmap again keeps it, and setting null releases an
		// owned one.
		if (this.bitmap != null && this.bitmap != bitmap && ownsBitmap) {
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
		this.lowRes = lowRes;
		this.ownsBitmap = owned;
	}
}
