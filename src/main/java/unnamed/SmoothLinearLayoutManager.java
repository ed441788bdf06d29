/*
 * LinearLayoutManager for a PagedListHost that reserves a full viewport of extra layout space
 * beyond both edges and smooth-scrolls with a PagingSmoothScroller.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothLinearLayoutManager extends LinearLayoutManager {
   public final PagedListHost owner;
   public final int axis;

   /**
    * x is the orientation given to LinearLayoutManager, never reversed; y is stored separately as
    * the axis that picks width or height for extra space.
    */
   public SmoothLinearLayoutManager(PagedListHost host, int x, int y) {
      super(host.listView.getContext(), x, false);
      this.owner = host;
      this.axis = y;
   }

   @Override
   public final void calculateExtraLayoutSpace(RecyclerState state, int[] extraSpace) {
      int x = this.axis;
      PagedListHost host = this.owner;
      // Both slots get one viewport: with axis 0 and a 1080-pixel-wide list, 1080 pixels are laid
      // out before and after the visible area.
      if(x == 0) {
         extraSpace[0] = host.listView.getWidth();
         extraSpace[1] = host.listView.getWidth();
      }
      else {
         extraSpace[0] = host.listView.getHeight();
         extraSpace[1] = host.listView.getHeight();
      }
   }

   @Override
   public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerState state, int position) {
      Context context = recyclerView.getContext();
      ListSmoothScroller smoothScroller = new PagingSmoothScroller(context);
      smoothScroller.setTargetPosition(position);
      this.startSmoothScroll(smoothScroller);
   }
}
