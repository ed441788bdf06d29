/*
 * Decodes one resource type per variant: 0 takes a File, 1 a Bitmap and any other value a
 * Drawable. Files and bitmaps are wrapped in wb0, and drawables in pf2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ImageResourceFactory implements ll5 {
    public final int variant;

    public ImageResourceFactory(int variant) {
        this.variant = variant;
    }

    // Only checks the type; every resource is accepted.
    @Override
    public final boolean a(Object params, qj4 options) {
        switch (this.variant) {
            case 0: {
                // The unused local exists only for the cast: a model of the wrong type throws
                // ClassCastException instead of returning true.
                File file = (File) params;
                break;
            }
            case 1: {
                Bitmap bitmap = (Bitmap) params;
                break;
            }
            default: {
                Drawable drawable = (Drawable) params;
                break;
            }
        }
        return true;
    }

    @Override
    public final hl5 b(Object model, int width, int height, qj4 options) {
        switch (this.variant) {
            case 0:
                // A null File or Bitmap passes the cast and is handed to wb0 as null; only the
                // Drawable branch checks for null.
                return new wb0((File) model);
            case 1:
                return new wb0((Bitmap) model);
            default:
                Drawable drawable = (Drawable) model;
                if (drawable != null) {
                    return new pf2(drawable, 1);
                }
                return null;
        }
    }
}
