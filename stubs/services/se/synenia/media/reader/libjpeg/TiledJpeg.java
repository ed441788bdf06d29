package se.synenia.media.reader.libjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

/**
 * Stands in for the app's native tiled JPEG decoder (a JNI library that is not available here).
 * It decodes a JPEG row of tiles at a time with the platform's BitmapRegionDecoder: each
 * {@link #readTiles(Bitmap[])} call fills the next row (after the last row it starts again at the
 * first), scaling each tile's part of the image into the given bitmap; null slots are skipped.
 */
public class TiledJpeg {

    public static class OpenedFailedException extends Exception {
        public OpenedFailedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final BitmapRegionDecoder decoder;
    private final int rowCount;
    private int nextRow = 0;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TiledJpeg(String path, int rowCount) throws OpenedFailedException {
        try {
            decoder = BitmapRegionDecoder.newInstance(path);
        } catch (IOException e) {
            throw new OpenedFailedException("Cannot open " + path, e);
        }
        if (decoder == null) {
            throw new OpenedFailedException("Cannot open " + path, null);
        }
        this.rowCount = Math.max(1, rowCount);
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public synchronized void readTiles(Bitmap[] rowTiles) {
        int row = nextRow;
        nextRow = (nextRow + 1) % rowCount;
        if (decoder.isRecycled()) {
            return;
        }
        int columns = rowTiles.length;
        int width = getWidth();
        int height = getHeight();
        for (int column = 0; column < columns; column++) {
            Bitmap target = rowTiles[column];
            if (target == null) {
                continue;
            }
            Rect region = new Rect(column * width / columns, row * height / rowCount,
                    (column + 1) * width / columns, (row + 1) * height / rowCount);
            if (region.isEmpty()) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The largest power-of-two reduction that still covers the target size
            while (region.width() / (options.inSampleSize * 2) >= target.getWidth()
                    && region.height() / (options.inSampleSize * 2) >= target.getHeight()) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded = decoder.decodeRegion(region, options);
            if (decoded == null) {
                continue;
            }
            new Canvas(target).drawBitmap(decoded, null, new Rect(0, 0, target.getWidth(), target.getHeight()), paint);
            decoded.recycle();
        }
    }

    public synchronized void close() {
        decoder.recycle();
    }
}
