/*
 * Captures a drawable, a matrix and zoom bounds, so that the single setImageDrawable call on the
 * ImageViewTouchBase can be queued as a Runnable and made later.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public final class SetDrawableRunnable implements Runnable {
   public final ImageViewTouchBase view;
   public final Drawable drawable;
   public final Matrix matrix;
   /**
    * minZoom and maxZoom are passed through unchanged; no range is checked here.
    */
   public final float minZoom;
   public final float maxZoom;

   public SetDrawableRunnable(ImageViewTouchBase view, Drawable drawable, Matrix matrix, float minZoom, float maxZoom) {
      this.view = view;
      this.drawable = drawable;
      this.matrix = matrix;
      this.minZoom = minZoom;
      this.maxZoom = maxZoom;
   }

   @Override
   public final void run() {
      float minZoom = this.minZoom;
      float maxZoom = this.maxZoom;
      this.view.setImageDrawable(this.drawable, this.matrix, minZoom, maxZoom);
   }
}
