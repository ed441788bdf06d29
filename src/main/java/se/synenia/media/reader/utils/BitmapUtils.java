package se.synenia.media.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/** Decoding of image files at a size that fits given bounds. */
public final class BitmapUtils {

    private BitmapUtils() {}

    /**
     * Options that decode the image at the largest power-of-two reduction still covering the
     * bounds.
     */
    public static BitmapFactory.Options createScaledOptions(String path, int boundsWidth, int boundsHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (boundsWidth > 0 && boundsHeight > 0
                && bounds.outWidth / (options.inSampleSize * 2) >= boundsWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= boundsHeight) {
            options.inSampleSize *= 2;
        }
        return options;
    }

    /** Downloads and decodes the image at url; null when the url is null or the download fails. */
    public static Bitmap getBitmapFromURL(String url) {
        if (url == null) {
            return null;
        }
        try (java.io.InputStream input = new java.net.URL(url).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes the image reduced by the largest power of two that keeps both sides at least maxSize. */
    public static Bitmap loadDownscaledBitmap(String path, int maxSize) {
        return BitmapFactory.decodeFile(path, createScaledOptions(path, maxSize, maxSize));
    }

    /** Scales the bitmap down, keeping its aspect, to at most maxScreenMultiple screens each way; a smaller one is returned as it is. */
    public static Bitmap scaleBitmapToScreenSize(Context context, Bitmap bitmap, int maxScreenMultiple) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.min((float) metrics.widthPixels * maxScreenMultiple / bitmap.getWidth(),
                (float) metrics.heightPixels * maxScreenMultiple / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
