/*
 * A runnable for the touch handling of the view in a TouchHolder, with two behaviours chosen by
 * kind. Kind 0 only asks the parent not to intercept touches. Any other kind prepares a long press
 * and may cancel the view's current touch handling.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ViewTouchRunnable implements Runnable
{
	public final int kind;
	public final TouchHolder holder;

	public ViewTouchRunnable(final TouchHolder touchHolder, final int i) {
		super();
		this.kind = i;
		this.holder = touchHolder;
	}

	@Override
	public final void run() {
		final int kind = this.kind;
		final TouchHolder touchHolder = this.holder;
		switch (kind) {
			// The parent check skips views that are not attached to a parent.
			case 0:
				final ViewParent parent = touchHolder.view.getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return;
			default:
				final TouchHolder holder = touchHolder;
				// Runs on every non-zero kind, even when the view is disabled or long-clickable
				// and nothing else happens.
				holder.prepareLongPress();
				final View mView = holder.view;
				if (mView.isEnabled()) {
					if (!mView.isLongClickable()) {
						if (!holder.canStartLongPress()) {
							return;
						}
						final View view = mView;
						view.getParent().requestDisallowInterceptTouchEvent(true);
						final long uptimeMillis = SystemClock.uptimeMillis();
						// Action 3 is MotionEvent.ACTION_CANCEL, at coordinates 0,0 with no meta
						// state. Passing it to onTouchEvent ends the view's own gesture, and the
						// event is recycled at once because obtain takes it from a pool.
						final MotionEvent obtain =
								MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
						view.onTouchEvent(obtain);
						obtain.recycle();
						// Set only on this path: the view is enabled and not long-clickable, and
						// canStartLongPress returned true.
						holder.suppressed = true;
                        return;
					}
				}
		}
	}
}
