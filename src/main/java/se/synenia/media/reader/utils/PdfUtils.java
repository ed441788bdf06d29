/*
 * Opens a PDF read-only with PdfRenderer and draws its first page into a new ARGB bitmap.
 * decodeFile uses the page's own size, while loadDownscaledBitmap scales the page down to fit
 * maxSize. A document without pages gives null, and a file that cannot be opened surfaces as
 * IOException.
 */
package se.synenia.media.reader.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/** Renders the first page of PDF media files. */
public final class PdfUtils {

    private PdfUtils() {}

    /** Pages can be rendered from PDF on every supported platform version (PdfRenderer). */
    public static boolean supportsPdf() {
        return true;
    }

    public static Bitmap decodeFile(String path) throws IOException {
        return render(new File(path), 0);
    }

    /** Renders the first page so that its longer side is at most maxSize pixels. */
    public static Bitmap loadDownscaledBitmap(File file, int maxSize) throws IOException {
        return render(file, maxSize);
    }

    private static Bitmap render(File file, int maxSize) throws IOException {
        // Try-with-resources closes the page, then the renderer, then the descriptor, also on the
        // early return and on exceptions.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            if (renderer.getPageCount() == 0) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(0)) {
                int width = page.getWidth();
                int height = page.getHeight();
                int longest = Math.max(width, height);
                if (maxSize > 0 && longest > maxSize) {
                    // Keeps the aspect ratio with integer maths: a 612 × 792 page with maxSize 400
                    // gives 612 × 400 / 792 = 309 by 400. Math.max keeps a very thin side from
                    // reaching 0.
                    width = Math.max(1, width * maxSize / longest);
                    height = Math.max(1, height * maxSize / longest);
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Fills the bitmap white first because render only draws the page content, which
                // would otherwise leave a transparent background.
                bitmap.eraseColor(Color.WHITE);
                // With no clip and no transform, the page is scaled to fill the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        }
    }
}
