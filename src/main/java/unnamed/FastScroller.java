/*
 * Draws draggable vertical and horizontal scrollbars over a RecyclerView and scrolls the list when
 * a thumb is dragged. The constructor sizes the thumb and track drawables, attaches the show/hide
 * animator callbacks and hands itself and its scroll listener to the view. d decides whether to
 * claim a touch, which it does for a press on a thumb and for every event during a drag. a handles
 * the touches and turns pointer moves into scrollBy calls through computeScrollDelta. setState
 * moves between hidden, visible and dragging, swaps the thumb's pressed look and schedules the
 * delayed hide runnable, and onDrawOver paints the bars at the cached thumb centres and sizes.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScroller extends androidx.recyclerview.widget.k implements ff5 {

    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Width of the view
     */
    public int viewWidth = 0;
    /**
     * Height of the view
     */
    public int viewHeight = 0;

    /**
     * True if the vertical scrollbar can be drawn.
     */
    public boolean verticalVisible = false;

    /**
     * True if the horizontal scrollbar can be drawn.
     */
    public boolean horizontalVisible = false;

    /**
     * Current state of scrollbars
     * STATE_HIDDEN, STATE_VISIBLE, STATE_DRAGGING
     */
    public int state = STATE_HIDDEN;

    /**
     * Axis of the thumb being dragged: set on a press over a thumb and cleared on release, and it
     * decides which axis a move scrolls.
     */
    public int dragState = DRAG_NONE;

    /**
     * Constant for STATE_HIDDEN, this means no scrollbars can be drawn
     */
    private static final int STATE_HIDDEN = 0;

    /**
     * Constant for STATE_VISIBLE, this means a scrollbar is seeable and can be dragged around
     */
    private static final int STATE_VISIBLE = 1;

    /**
     * Constant for STATE_DRAGGING, this means we should ignore touch interceptions because a
     * drag is in progress
     */
    private static final int STATE_DRAGGING = 2;

    /**
     * Constant for DRAG_NONE, this means we are not currently dragging
     */
    private static final int DRAG_NONE = 0;

    /**
     * Constant for DRAG_X, this means we are dragging in the horizontal axis
     */
    private static final int DRAG_X = 1;

    /**
     * Constant for DRAG_Y, this means we are dragging in the vertical axis
     */
    private static final int DRAG_Y = 2;

    /**
     * Drag range of the vertical scrollbar
     */
    public final int[] verticalRange = new int[2];
    /**
     * Drag range of the horizontal scrollbar
     */
    public final int[] horizontalRange = new int[2];

    public final int scrollbarMinimumRange;
    /**
     * Inset at both ends of the drag range, so a pointer position is clamped to [margin, length -
     * margin] before it is used.
     */
    public final int margin;

    // Final values for the vertical scroll bar
    public final StateListDrawable verticalThumbDrawable;
    public final Drawable verticalTrackDrawable;
    public final int verticalThumbWidth;
    public final int verticalTrackWidth;

    // Final values for the horizontal scroll bar
    public final StateListDrawable horizontalThumbDrawable;
    public final Drawable horizontalTrackDrawable;
    public final int horizontalThumbHeight;
    public final int horizontalTrackHeight;
    /**
     * Runs from 0 to 1; animateVisibility retargets and restarts this one instance, so a fade-in
     * that interrupts a fade-out starts from the value the fade-out had reached.
     */
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);

    private final int ANIMATION_STATE_OUT = 0;
    private final int ANIMATION_STATE_FADING_IN = 1;
    private final int ANIMATION_STATE_IN = 2;
    private final int ANIMATION_STATE_FADING_OUT = 3;

    /**
     * In this class only animateVisibility changes it, from OUT or FADING_OUT to FADING_IN;
     * onDrawOver draws nothing while it is OUT.
     */
    public int animationState = ANIMATION_STATE_OUT;

    public RecyclerView recyclerView;

    /**
     * Each post in setState comes after a removal, so repeated state changes restart the delay
     * instead of stacking runnables.
     */
    public final HideScrollbarRunnable hideRunnable = new HideScrollbarRunnable(this, 10);

    public FastScroller(
        RecyclerView recyclerView,
        StateListDrawable verticalThumbDrawable,
        Drawable verticalTrackDrawable,
        StateListDrawable horizontalThumbDrawable,
        Drawable horizontalTrackDrawable,
        int defaultWidth,
        int scrollbarMinimumRange,
        int margin
    ) {
        RecyclerScrollListener scrollListener = new RecyclerScrollListener(this);

        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;
        // Each thumb and track size is the larger of defaultWidth and the drawable's intrinsic
        // width, e.g. defaultWidth 8 with an intrinsic width of 12 gives 12.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
        this.scrollbarMinimumRange = scrollbarMinimumRange;
        this.margin = margin;

        this.verticalThumbDrawable.setAlpha(255);
        this.verticalTrackDrawable.setAlpha(255);

        // Listeners are added once here; later fades reuse the same animator.
        this.showHideAnimator.addListener(new ShowHideAnimatorListener(this, 1));
        this.showHideAnimator.addUpdateListener(new ShowHideUpdateListener(this, 3));

        // attach recycler view
        if (this.recyclerView == recyclerView) {
            // The field starts null, so this returns only for a null argument, and the scroller is
            // then attached to no view.
            return; // nothing to do
        }

        if (this.recyclerView != null) {
            this.recyclerView.g0(this);

            RecyclerView oldRecyclerView = this.recyclerView;
            oldRecyclerView.A.remove(this);
            if (oldRecyclerView.B == this) {
                oldRecyclerView.B = null;
            }

            this.recyclerView.h0(scrollListener);
            this.recyclerView.removeCallbacks(hideRunnable);
        }

        // From here on the scroller holds this view, and the other methods read recyclerView
        // without null checks.
        this.recyclerView = recyclerView;
        this.recyclerView.i(this);
        this.recyclerView.A.add(this);
        this.recyclerView.j(scrollListener);
    }


    /**
     * Converts a thumb drag into a list scroll amount. Example: range [0, 1000] has length 1000
     * and a drag from 100 to 150 is 5%; with rangeLength 5000 and viewLength 1000 the scrollable
     * offset is 4000, so offsetDelta is 200, and from position 300 the new offset 500 is in range,
     * so 200 is returned.
     */
    public static int computeScrollDelta(
        float draggedFrom,
        float draggedTo,
        int[] scrollbarRange,
        int rangeLength,
        int currentScrollPosition,
        int viewLength
    ) {
        int scrollbarLength = scrollbarRange[1] - scrollbarRange[0];
        // A zero-length bar returns 0 rather than dividing by a zero length.
        if (scrollbarLength == 0) {
            return 0;
        }
        float percentage = ((draggedTo - draggedFrom) / (float) scrollbarLength);
        int totalPossibleOffset = rangeLength - viewLength;
        int offsetDelta = (int) (percentage * (float) totalPossibleOffset);
        int newPossibleOffset = currentScrollPosition + offsetDelta;

        // A move that would overshoot either end scrolls nothing rather than a clamped amount:
        // from position 3900 the same 200 gives 4100, which is not below 4000, so 0 is returned.
        return newPossibleOffset < totalPossibleOffset && newPossibleOffset >= 0
            ? offsetDelta
            : 0;
    }

    /**
     * Handles touches: ignored while hidden, a press on a thumb starts a drag, a release ends it,
     * and each move while dragging scrolls the list along the dragged axis.
     */
    @Override
    public final void a(MotionEvent ev) {
        if (state == STATE_HIDDEN) {
            return;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean insideVerticalThumb = isPointOnVerticalThumb(ev.getX(), ev.getY());
            boolean insideHorizontalThumb = isPointOnHorizontalThumb(ev.getX(), ev.getY());
            if (insideVerticalThumb || insideHorizontalThumb) {
                // A press on both thumbs at once drags horizontally because the horizontal test
                // comes first.
                if (insideHorizontalThumb) {
                    this.dragState = DRAG_X;
                    // The start is truncated to a whole pixel, while later moves store the clamped
                    // float position.
                    this.horizontalDragX = (int) ev.getX();
                } else if (insideVerticalThumb) {
                    this.dragState = DRAG_Y;
                    this.verticalDragY = (int) ev.getY();
                }
                setState(STATE_DRAGGING);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP && state == STATE_DRAGGING) {
            // Drag origins reset to 0 and the state returns to visible, which clears the pressed
            // look and schedules the hide.
            this.verticalDragY = 0;
            this.horizontalDragX = 0;
            setState(STATE_VISIBLE);
            this.dragState = DRAG_NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == STATE_DRAGGING) {
            // Re-runs the fade-in check on every move, so a drag that began during a fade-out
            // brings the bars back in.
            animateVisibility();

            if (this.dragState == DRAG_X) {
                float targetX = ev.getX();
                // The range is rebuilt from the current width on each move, so a size change
                // during a drag is picked up.
                horizontalRange[0] = margin;
                horizontalRange[1] = viewWidth - margin;
                targetX = Math.max(horizontalRange[0], Math.min(horizontalRange[1], targetX));
                // Moves within 2 px of the thumb centre keep the old horizontalDragX, so the next
                // delta is still measured from it.
                if (Math.abs(horizontalThumbCenterX - targetX) < 2) {
                    // Nothing to do
                } else {
                    int scrollingBy = computeScrollDelta(
                        this.horizontalDragX, targetX, this.horizontalRange,
                        this.recyclerView.computeHorizontalScrollRange(),
                        this.recyclerView.computeHorizontalScrollOffset(), this.viewWidth
                    );
                    if (scrollingBy != 0) {
                        this.recyclerView.scrollBy(scrollingBy, 0);
                    }
                    // Updated even when the delta was 0, so movement past either end of the scroll
                    // range is dropped, not saved for later.
                    this.horizontalDragX = targetX;
                }
            }

            // Not an else branch, but dragState holds a single axis, so at most one branch scrolls
            // per move.
            if (this.dragState == DRAG_Y) {
                float targetY = ev.getY();
                verticalRange[0] = margin;
                verticalRange[1] = viewHeight - margin;
                targetY = Math.max(verticalRange[0], Math.min(verticalRange[1], targetY));
                if (Math.abs(verticalThumbCenterY - targetY) < 2) {
                    // Nothing to do
                } else {
                    int scrollingBy = computeScrollDelta(
                        this.verticalDragY, targetY, this.verticalRange,
                        this.recyclerView.computeVerticalScrollRange(),
                        this.recyclerView.computeVerticalScrollOffset(), this.viewHeight
                    );
                    if (scrollingBy != 0) {
                        this.recyclerView.scrollBy(0, scrollingBy);
                    }
                    this.verticalDragY = targetY;
                }
            }
        }
    }

    /**
     * Returns true to claim a touch: a press on a thumb while visible, which also starts the drag,
     * or any event while dragging. A press while hidden is never claimed.
     */
    @Override
    public final boolean d(MotionEvent ev) {
        if (state == STATE_VISIBLE) {
            boolean insideVerticalThumb = isPointOnVerticalThumb(ev.getX(), ev.getY());
            boolean insideHorizontalThumb = isPointOnHorizontalThumb(ev.getX(), ev.getY());
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                && (insideVerticalThumb || insideHorizontalThumb)
            ) {
                if (insideHorizontalThumb) {
                    this.dragState = DRAG_X;
                    this.horizontalDragX = (int) ev.getX();
                } else if (insideVerticalThumb) {
                    this.dragState = DRAG_Y;
                    this.verticalDragY = (int) ev.getY();
                }
                setState(STATE_DRAGGING);

                return true;
            }
        } else if (state == STATE_DRAGGING) {
            // Intercept. Please.
            return true;
        }

        return false;
    }

    /**
     * The flag is ignored, so this call cannot end a drag in progress.
     */
    @Override
    public final void e(boolean disallowIntercept) {

    }

    // Position and size of the vertical thumb
    public int verticalThumbCenterY;
    /**
     * Last pointer position on the drag axis; each scroll delta is measured from it, and a release
     * resets it to 0.
     */
    public float verticalDragY;
    /**
     * Hit tests and drawing read this with the centre; neither is set by the methods shown here.
     */
    public int verticalThumbHeight;

    // Position and size of the horizontal thumb
    public int horizontalThumbCenterX;
    public float horizontalDragX;
    public int horizontalThumbWidth;

    /**
     * Hits the bottom band of thumb height, within half the thumb width of the centre, inclusive:
     * a centre of 200 with width 60 accepts x from 170 to 230.
     */
    public final boolean isPointOnHorizontalThumb(float x, float y) {
        return y >= viewHeight - horizontalThumbHeight
            && x >= horizontalThumbCenterX - (horizontalThumbWidth / 2)
            && x <= horizontalThumbCenterX + (horizontalThumbWidth / 2);
    }

    /**
     * In RTL layout the vertical thumb sits at the left edge, so x must be at most the thumb
     * width; otherwise x must be within the thumb width of the right edge. Then y must be within
     * half the thumb height of its centre.
     */
    public final boolean isPointOnVerticalThumb(float x, float y) {
        if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
            ? x > verticalThumbWidth
            : x < viewWidth - verticalThumbWidth
        ) {
            return false;
        }

        return y >= verticalThumbCenterY - (verticalThumbHeight / 2)
            && y <= verticalThumbCenterY + (verticalThumbHeight / 2);
    }

    /**
     * Compares the new state with the old one, so the field is assigned only at the end; assigning
     * it first would make both transition checks fail.
     */
    public final void setState(int state) {
        Drawable verticalThumb = verticalThumbDrawable;

        // Entering a drag sets the pressed look and cancels any pending hide, so the bars cannot
        // vanish while being dragged.
        if (state == STATE_DRAGGING && this.state != STATE_DRAGGING) {
            verticalThumb.setState(PRESSED_STATE_SET);
            this.recyclerView.removeCallbacks(hideRunnable);
        }

        // Hiding only requests a redraw; every other state starts a fade-in.
        if (state == STATE_HIDDEN) {
            recyclerView.invalidate();
        } else {
            animateVisibility();
        }

        // Leaving a drag schedules the hide after 1200 ms, and becoming visible from any other
        // state schedules it after 1500 ms.
        if (this.state == STATE_DRAGGING && state != STATE_DRAGGING) {
            verticalThumb.setState(EMPTY_STATE_SET);
            recyclerView.removeCallbacks(hideRunnable);
            recyclerView.postDelayed(hideRunnable, 1200);
        } else if (state == STATE_VISIBLE) {
            recyclerView.removeCallbacks(hideRunnable);
            recyclerView.postDelayed(hideRunnable, 1500);
        }

        this.state = state;
    }

    /**
     * Acts only when the bars are out or fading out; while fading in or fully in it does nothing,
     * so the call on every move costs almost nothing.
     */
    public final void animateVisibility() {
        switch (this.animationState) {
            case ANIMATION_STATE_FADING_OUT:
                this.showHideAnimator.cancel();
                // fallthrough

            case ANIMATION_STATE_OUT:
                this.animationState = ANIMATION_STATE_FADING_IN;
                // Starts from the animator's current value, so an interrupted fade-out continues
                // back up to 1 instead of jumping to 0.
                this.showHideAnimator.setFloatValues(
                    (Float) this.showHideAnimator.getAnimatedValue(),
                    1
                );
                // Fade in over 500ms
                this.showHideAnimator.setDuration(500);
                this.showHideAnimator.setStartDelay(0);
                this.showHideAnimator.start();
                return;
        }
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView recyclerView, of5 state) {
        // A size change updates the cached size and hides the bars, returning without drawing this
        // frame.
        if (this.viewWidth != this.recyclerView.getWidth()
            || this.viewHeight != this.recyclerView.getHeight()
        ) {
            this.viewWidth = this.recyclerView.getWidth();
            this.viewHeight = this.recyclerView.getHeight();
            // Size changed: hide the scrollbars
            setState(STATE_HIDDEN);
            return;
        }
        if (this.animationState == ANIMATION_STATE_OUT) {
            // Fast path if we are already out
            return;
        }
        if (verticalVisible) {
            // The thumb sits flush with the right edge and is centred on its centre value: a view
            // width of 1080 and a thumb width of 24 give left 1056, and centre 500 with height 100
            // gives top 450.
            int left = viewWidth - verticalThumbWidth;
            int top = verticalThumbCenterY - verticalThumbHeight / 2;

            Drawable verticalThumb = verticalThumbDrawable;
            verticalThumb.setBounds(0, 0, verticalThumbWidth, verticalThumbHeight);
            Drawable verticalTrack = verticalTrackDrawable;
            verticalTrack.setBounds(0, 0, verticalTrackWidth, viewHeight);

            // In RTL the track stays at x 0 and the thumb is mirrored by translating by its width
            // and flipping x, then both steps are undone in reverse order.
            if (this.recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                verticalTrack.draw(c);
                c.translate(verticalThumbWidth, top);
                c.scale(-1, 1);
                verticalThumb.draw(c);
                c.scale(-1, 1);
                c.translate(-verticalThumbWidth, -top);
            } else {
                c.translate(left, 0);
                verticalTrack.draw(c);
                c.translate(0, top);
                verticalThumb.draw(c);
                // Undoes both translations so the horizontal bar and later drawing start from the
                // unshifted canvas.
                c.translate(-left, -top);
            }
        }

        if (horizontalVisible) {
            // The track spans the full width and sits at the same top as the thumb, which is
            // derived from the thumb height.
            int top = viewHeight - horizontalThumbHeight;
            int left = horizontalThumbCenterX - horizontalThumbWidth / 2;

            Drawable horizontalThumb = horizontalThumbDrawable;
            horizontalThumb.setBounds(0, 0, horizontalThumbWidth, horizontalThumbHeight);
            Drawable horizontalTrack = horizontalTrackDrawable;
            horizontalTrack.setBounds(0, 0, viewWidth, horizontalTrackHeight);

            c.translate(0, top);
            horizontalTrack.draw(c);
            c.translate(left, 0);
            horizontalThumb.draw(c);
            c.translate(-left, -top);
        }
    }
}
