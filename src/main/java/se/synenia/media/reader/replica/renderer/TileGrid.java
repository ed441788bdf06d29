/*
 * Holds the tiles of one page and four shared rectangles that the tiles are placed against. The
 * constructor creates every tile once, in row order, and the list never changes after that.
 * Callers update the rectangles in place through setRect, and getRect hands out the live RectF.
 * clear drops every tile's bitmap while holding the grid's lock.
 */
package se.synenia.media.reader.replica.renderer;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page split into rows x columns tiles. The grid holds four rectangles (slots) that the tiles
 * divide between them: 0 the page on screen (the viewport), 1 the same size at the origin, 2 the
 * target bitmap size and 3 the page in its own pixels. Tile i covers row i / columns, column
 * i % columns of each.
 */
public class TileGrid {

	public final List<Tile> tiles;
	private final int rowCount;
	private final int columnCount;
	/**
	 * The four slot rectangles are created once, and setRect copies values into them, so a RectF
	 * returned by getRect shows later updates; a slot outside 0 to 3 throws.
	 */
	private final RectF[] rects = {new RectF(), new RectF(), new RectF(), new RectF()};

	public TileGrid(int rowCount, int columnCount) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		List<Tile> list = new ArrayList<>(rowCount * columnCount);
		// Example with 3 rows and 2 columns: index 5 gets row 5 / 2 = 2 and column 5 % 2 = 1.
		for (int i = 0; i < rowCount * columnCount; i++) {
			list.add(new Tile(this, i, i / columnCount, i % columnCount));
		}
		tiles = Collections.unmodifiableList(list);
	}

	public void setRect(int slot, RectF rect) {
		rects[slot].set(rect);
	}

	public void setRect(int slot, float left, float top, float right, float bottom) {
		rects[slot].set(left, top, right, bottom);
	}

	public RectF getRect(int slot) {
		return rects[slot];
	}

	public Tile getTile(int index) {
		return tiles.get(index);
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Drops the bitmaps of all tiles.
	 */
	public synchronized void clear() {
		for (Tile tile : tiles) {
			tile.setBitmap(null, false);
		}
	}
}
