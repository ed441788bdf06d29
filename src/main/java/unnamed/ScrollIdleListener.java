/*
 * Calls onIdle once when a RecyclerView comes to rest after movement. scrolled records any nonzero
 * offset and is cleared when the state returns to idle (0).
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollIdleListener extends ScrollListenerBase {
   public final IdleCallback idleListener;
   public boolean scrolled;

   public ScrollIdleListener(IdleCallback idleListener) {
      this.idleListener = idleListener;
      this.scrolled = false;
   }

   @Override
   public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      // The flag is cleared first, so a later settle with no movement in between does not fire
      // again.
      if (newState == 0 && this.scrolled) {
         this.scrolled = false;
         this.idleListener.onIdle();
      }
   }

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (dx != 0 || dy != 0) {
         this.scrolled = true;
      }
   }
}
