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

    /** A blurred copy of the bitmap, scaled by scale: a box blur of BLUR_RADIUS pixels along the rows, then the columns. */
    public static Bitmap fastBlur(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap blurred = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[pixels.length];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, rowsBlurred, height, width, width, 1);
        blurLines(rowsBlurred, pixels, width, height, 1, width);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    private static final int BLUR_RADIUS = 12;

    /** Averages each pixel of lines (lineStep apart, of length pixels step apart) with its BLUR_RADIUS neighbours on the line. */
    private static void blurLines(int[] src, int[] dst, int lines, int length, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++, n++) {
                    int c = src[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
