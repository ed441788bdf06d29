/*
 * Gesture listener that starts dragging a recycler view item on long press. onDown returns true so
 * the detector keeps tracking the gesture and can report the long press. onLongPress finds the
 * child under the touch, checks the callback's drag flag, records the touch origin and selects the
 * holder.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class LongPressDragListener extends GestureDetector.SimpleOnGestureListener {

  public final DragHelper dragHelper;
  public boolean enabled = true;

  public LongPressDragListener(DragHelper dragHelper) {
    this.dragHelper = dragHelper;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    final DragCallbacks dragCallback2 = dragHelper.callback;
    if (!enabled) {
      return;
    }
    final View view = this.dragHelper.findChildView(e);
    if (view != null) {
      final androidx.recyclerview.widget.q vh = this.dragHelper.recyclerView.N(view);
      if (vh != null && dragCallback2.hasDragFlag(this.dragHelper.recyclerView, vh)) {
        final int pointerId = e.getPointerId(0);
        final int activePointerId = this.dragHelper.activePointerId;
        // It reacts only when the first pointer is the one the drag helper is tracking. The origin
        // is stored and the deltas zeroed before the long-press setting is checked, so they change
        // even when the drag is then declined.
        if (pointerId == activePointerId) {
          final int index = e.findPointerIndex(activePointerId);
          final float x = e.getX(index);
          final float y = e.getY(index);
          this.dragHelper.initialTouchX = x;
          this.dragHelper.initialTouchY = y;
          this.dragHelper.dy = 0.0F;
          this.dragHelper.dx = 0.0F;
          if (!dragCallback2.isLongPressDragEnabled()) {
            return;
          }
          this.dragHelper.select(vh, 2);
        }
      }
    }
  }
}
