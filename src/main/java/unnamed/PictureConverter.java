/*
 * Renders a Picture into a new Bitmap with Bitmap.createBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Picture;

public abstract class PictureConverter {
  public static Bitmap toBitmap(Picture picture) {
    return Bitmap.createBitmap(picture);
  }
}
