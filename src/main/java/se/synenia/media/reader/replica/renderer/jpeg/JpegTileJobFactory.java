/*
 * Gathers a whole page's tiled JPEG work into one job instead of one job per tile. As createJobs
 * walks the tiles, createTileJob fills a per-row buffer with freshly allocated bitmaps and always
 * returns null. Moving to a later row flushes the finished row into a runnable that decodes into
 * those bitmaps and attaches them to the grid. onDoneGeneratingJobs flushes the last row and
 * returns a JpegTileJob holding all runnables. onBeginGeneratingJobs must reset the row cursor
 * first, and tiles are expected in ascending row order, since the cursor only moves forward.
 */
package se.synenia.media.reader.replica.renderer.jpeg;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.synenia.media.reader.libjpeg.TiledJpeg;
import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;
import se.synenia.media.reader.replica.renderer.TileJobFactory;
import se.synenia.media.reader.utils.ViewUtils;

public class JpegTileJobFactory extends TileJobFactory {

    private static final String TAG = JpegTileJobFactory.class.getSimpleName();

    private TiledJpeg tiledJpeg;
    private final String mediaPath;
    private final ViewUtils.Size pageSize = new ViewUtils.Size();
    /**
     * One slot per column for the row being built; a null slot means that tile gets no new bitmap.
     */
    private Bitmap[] rowTiles;
    private boolean[] lowRes;
    private int prevRow = -1;
    private int currentRow = -1;

    /**
     * Row decode tasks handed to the commit job; only update clears this list.
     */
    private List<Runnable> runnables = new ArrayList<>();

    public JpegTileJobFactory(int pageNr, TileGrid tileGrid, boolean pageIsVisibleToUser, double screenWidth,
                              double screenHeight, File mediaDir) throws IOException,
            TiledJpeg.OpenedFailedException {
        super(pageNr, tileGrid, pageIsVisibleToUser, screenWidth, screenHeight);

        mediaPath = mediaDir.getCanonicalPath();

        tiledJpeg = new TiledJpeg(mediaPath, tileGrid.getRowCount());

        rowTiles = new Bitmap[tileGrid.getColumnCount()];
        lowRes = new boolean[tileGrid.getColumnCount()];

        pageSize.set(tiledJpeg.getWidth(), tiledJpeg.getHeight());
    }

    private void clearBitmaps() {
        rowTiles = new Bitmap[rowTiles.length];
        lowRes = new boolean[lowRes.length];
    }


    /**
     * Runs later inside the commit job: readTiles fills the given bitmaps, then each non-null one
     * goes to tile tileIndex + i under the same tileGrid lock that createJobs holds.
     */
    private void readTileRowInternal(Bitmap[] rowTiles, boolean[] lowRes, int tileIndex) {
        tiledJpeg.readTiles(rowTiles);

        synchronized (tileGrid) {
            for (int i = 0; i < rowTiles.length; ++i) {
                if (rowTiles[i] != null)
                    tileGrid.getTile(tileIndex + i).setBitmap(rowTiles[i], lowRes[i]);
            }
        }
    }

    /**
     * Only the bitmap slots are reset; each lowRes flag is overwritten when createTileJob handles
     * its column.
     */
    public void beginTileRow(int row) {
        currentRow = row;
        for (int i = 0; i < tileGrid.getColumnCount(); i++) {
            rowTiles[i] = null;
        }
    }

    @Override
    public void close() {
        tiledJpeg.close();
    }

    @Override
    public TileJob createTileJob(Tile tile, boolean lowResToPage) {
        int row = tile.getRow();

        // Closes and opens every row up to this one, so a skipped row still yields a runnable with
        // all-null slots. Example: prevRow 0 and tile row 2 ends row 0, begins 1, ends 1, begins
        // 2.
        if (row != prevRow) {
            while (prevRow < row) {
                if (prevRow >= 0)
                    endTileRow();
                beginTileRow(++prevRow);
            }
        }

        int column = tile.getColumn();

        boolean tileOnScreen = tile.onScreen(screenWidth, screenHeight);

        // Off-screen tile of a visible page that already has a bitmap keeps it.
        if (!tileOnScreen
                && tile.hasBitmap()
                && pageIsVisibleToUser) {

            rowTiles[column] = null;
            lowRes[column] = true;

            return null;
        }

        int width = getTargetBitmapWidth(tile);
        int height = getTargetBitmapHeight(tile);

        if (width <= 0 || height <= 0) {
            Log.w(TAG, "Invalid bitmap size " + width + "x" + height);
            rowTiles[column] = null;
            lowRes[column] = true;
            return null;
        }

        // Needs an exact size match to skip, unlike the 10-pixel tolerance of needsUpdate.
        if (tile.getBitmapWidth() == width
                && tile.getBitmapHeight() == height) {

            rowTiles[column] = null;
            lowRes[column] = true;
            return null;
        }

        // Blank bitmap at target size; its pixels are written later by readTiles.
        rowTiles[column] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (rowTiles[column] == null)
            Log.e(TAG, "Failed to create bitmap");

        lowRes[column] = lowResToPage;

        // Always null, so the base class adds no per-tile job; the work travels in the commit job.
        return null;
    }

    /**
     * The currentRow guard makes a second call before the next beginTileRow a no-op.
     */
    public void endTileRow() {
        if (currentRow < 0)
            return;

        // Example: row 2 with 4 columns starts at tile index 8.
        int tileIndex = currentRow * tileGrid.getColumnCount();

        // Copies are needed because beginTileRow clears the shared arrays for the next row while
        // this runnable has not run yet.
        Bitmap[] copy = Arrays.copyOf(rowTiles, rowTiles.length);
        boolean[] flags = Arrays.copyOf(lowRes, lowRes.length);
        runnables.add(() -> readTileRowInternal(copy, flags, tileIndex));

        currentRow = -1;
    }

    @Override
    public int getPageHeight() {
        return pageSize.height;
    }

    @Override
    public int getPageWidth() {
        return pageSize.width;
    }

    @Override
    public int getTargetBitmapHeight(Tile tile) {
        // Caps the view-space height at the page-space height, so a 512-pixel view tile over 300
        // page pixels gets 300. Edges are rounded separately: top 10.4, bottom 110.6 gives 111 -
        // 10 = 101.
        RectF tileRect = tile.getRect(1);
        RectF pageTileRect = tile.getRect(3);

        int height = Math.round(tileRect.bottom) - Math.round(tileRect.top);

        return Math.min(Math.round(pageTileRect.bottom) - Math.round(pageTileRect.top), height);
    }

    @Override
    public int getTargetBitmapWidth(Tile tile) {
        RectF tileRect = tile.getRect(1);
        RectF pageTileRect = tile.getRect(3);

        int width = Math.round(tileRect.right) - Math.round(tileRect.left);

        return Math.min(Math.round(pageTileRect.right) - Math.round(pageTileRect.left), width);
    }

    @Override
    public void onBeginGeneratingJobs() {
        // Lets the first tile begin row 0 without ending a previous row.
        prevRow = -1;
    }

    /**
     * Flushes the final row; the base class appends this returned job.
     */
    @Override
    public TileJob onDoneGeneratingJobs() {
        endTileRow();

        return new JpegTileJob(pageNr, tileGrid, runnables);
    }

    @Override
    public void sortJobs(List<TileJob> list) {
        // no op, keep creation order
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " @ page " + pageNr;
    }

    /**
     * Reopens the JPEG, opening the new one before closing the old. If opening fails, the previous
     * instance stays in use and the page size is read from it.
     */
    @Override
    public void update(boolean pageIsVisibleToUser, double screenWidth, double screenHeight) {
        super.update(pageIsVisibleToUser, screenWidth, screenHeight);
        try {
            TiledJpeg previous = tiledJpeg;
            tiledJpeg = new TiledJpeg(mediaPath, tileGrid.getRowCount());
            if (previous != null)
                previous.close();
        } catch (TiledJpeg.OpenedFailedException e) {
            Log.e(TAG, "Update failed", e);
        }
        pageSize.set(tiledJpeg.getWidth(), tiledJpeg.getHeight());

        // Drops all row state and pending runnables from earlier passes.
        prevRow = -1;
        currentRow = -1;
        runnables.clear();
        clearBitmaps();
    }
}
