/*
 * Watches configuration changes. When the container's background color differs from the color
 * stored in the shared state, it stores the new color and pushes it to every callback of every
 * registered listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class BackgroundTrackingView extends View {
   public final BackgroundColorState colorState;
   public final ViewGroup container;

   public BackgroundTrackingView(BackgroundColorState colorState, Context context, ViewGroup container) {
      super(context);
      this.colorState = colorState;
      this.container = container;
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      BackgroundColorState state = this.colorState;
      ArrayList listeners = state.listeners;
      Drawable background = this.container.getBackground();
      // A background that is not a ColorDrawable counts as color 0.
      int color;
      if (background instanceof ColorDrawable) {
         color = ((ColorDrawable)background).getColor();
      } else {
         color = 0;
      }

      if (state.color != color) {
         state.color = color;

         // Callbacks run only on a real change, and both lists are walked from the last index to
         // the first.
         for (int i = listeners.size() - 1; i >= 0; i--) {
            ArrayList callbacks = ((ColorListener)listeners.get(i)).callbacks;
            for (int j = callbacks.size() - 1; j >= 0; j--) {
               ((ColorCallback)callbacks.get(j)).onColorChanged(color);
            }
         }
      }

   }
}
