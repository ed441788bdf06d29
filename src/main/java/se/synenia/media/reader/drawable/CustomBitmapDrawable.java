/*
 * Draws a held bitmap stretched over the drawable's bounds with a filtering paint, and lets the
 * owner hand the bitmap to a recycle callback before the drawable is discarded. Once released, the
 * bitmap field is null, so drawing does nothing and both intrinsic sizes report 0. Opacity follows
 * only the paint's alpha.
 */
package se.synenia.media.reader.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawable that can explicitly {@link #releaseBitmap() release the bitmap}
 * early through its {@link RecycleMethod}.
 */
public class CustomBitmapDrawable extends Drawable {
    /**
     * Receives the bitmap when releaseBitmap runs; the create factory supplies Bitmap::recycle.
     */
    public interface RecycleMethod {
        void recycle(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private final Paint paint = new Paint();
    private final RecycleMethod recycleMethod;

    public CustomBitmapDrawable(Bitmap bitmap, RecycleMethod recycleMethod) {
        this.bitmap = bitmap;
        this.recycleMethod = recycleMethod;
        // Filtering smooths the image when drawBitmap scales it to bounds that differ from its
        // pixel size.
        paint.setFilterBitmap(true);
    }

    /**
     * A null bitmap yields no drawable at all rather than one that draws nothing.
     */
    public static CustomBitmapDrawable create(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new CustomBitmapDrawable(bitmap, Bitmap::recycle);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect r = getBounds();
        // A null source rectangle takes the whole bitmap and stretches it into the bounds, so the
        // aspect ratio follows the bounds.
        canvas.drawBitmap(bitmap, null, r, paint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // Only full alpha counts as opaque: after setAlpha(128), for example, this reports
        // TRANSLUCENT.
        if (paint.getAlpha() == 255) {
            return PixelFormat.OPAQUE;
        } else {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * The recycle method is only called while a bitmap is held, so a second call does nothing.
     */
    public void releaseBitmap() {
        if (bitmap == null) {
            return;
        }
        recycleMethod.recycle(bitmap);
        bitmap = null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
