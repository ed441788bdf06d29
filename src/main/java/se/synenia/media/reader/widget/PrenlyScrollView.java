/*
 * Scrolls one child in both directions by setting the child's translation and scale, while a
 * ScrollTracker holds the position. Touches reach the tracker through trackTouch. The tracker
 * calls back with new positions, which applyScroll turns into the child's translation and scale
 * and which are passed on to scroll and overscroll listeners. Measuring sizes the child freely or
 * through a MeasureAdapter, and layout tells the tracker the child's size and re-applies the
 * current position. Subclasses can change the scale through getContentScale and add touch handling
 * in trackTouch.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.utils.IndefiniteAnimator;
import se.synenia.media.reader.utils.ScrollTracker;
import se.synenia.media.reader.utils.ViewUtils;

/**
 * A two-way scrolling container of one child, driven by ScrollTracker (touch, fling, bounce at the
 * bounds). The child is moved through its translation, so its own layout stays at the origin.
 */
public class PrenlyScrollView extends FrameLayout {

    /** Sizes the child; the result goes into childMeasuredSize. */
    public interface MeasureAdapter {
        /**
         * The adapter may call measureChild, which this class makes public, and must write the
         * final size into childMeasuredSize. The child is then measured again EXACTLY at that
         * size.
         */
        void measure(PrenlyScrollView layout, View child, int parentWidthSpec, int parentHeightSpec,
                     ViewUtils.Size childMeasuredSize);
    }

    public interface OnScrollListener {
        void onScrollStart(ScrollTracker.ScrollPosInfo scrollPosInfo);
        void onScroll(ScrollTracker.ScrollPosInfo scrollPosInfo);
        void onScrollEnd(ScrollTracker.ScrollPosInfo scrollPosInfo);
        /**
         * Passed through from the tracker's speed thresholds with the velocity it reports.
         */
        void onScrollSpeedLimitExceededX(double speedX);
        void onScrollSpeedLimitExceededY(double speedY);
    }

    public interface OnOverscrollListener {
        /**
         * For each axis, the End call comes once after a run of overscroll calls, when that axis
         * is back within bounds or the scroll ends.
         */
        void onOverscrollX(OverscrollInfo overscrollInfo);
        void onOverscrollXEnd();
        void onOverscrollY(OverscrollInfo overscrollInfo);
        void onOverscrollYEnd();
    }

    /** The overscroll of one axis: the elastic amount shown and the raw amount dragged past the bound. */
    public static class OverscrollInfo {
        private final double overscroll;
        private final double rawOverscroll;

        public OverscrollInfo(double overscroll, double rawOverscroll) {
            this.overscroll = overscroll;
            this.rawOverscroll = rawOverscroll;
        }

        public double getOverscroll() {
            return overscroll;
        }

        public double getRawOverscroll() {
            return rawOverscroll;
        }
    }

    protected final IndefiniteAnimator animator = new IndefiniteAnimator();
    protected final ScrollTracker scrollTracker;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private OnOverscrollListener overscrollListener;
    private MeasureAdapter measureAdapter;
    /**
     * Only hides overscroll from the listener; applyScroll still moves the child by the
     * overscroll.
     */
    private boolean overscrollEnabled = true;
    /**
     * Set while the last update was overscrolled on that axis, so the End call fires only once
     * when it stops.
     */
    private boolean overscrollingX = false;
    private boolean overscrollingY = false;
    /**
     * Reused buffers; viewSize is the object the tracker receives each time it asks for the size.
     */
    private final ViewUtils.Size viewSize = new ViewUtils.Size();
    private final ViewUtils.Size childSize = new ViewUtils.Size();

    public PrenlyScrollView(Context context) {
        this(context, null);
    }

    public PrenlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollTracker = new ScrollTracker(ScrollTracker.Orientation.ANY, 0, 0, 0.5, 0.5,
                ScrollTracker.BounceStiffness.MEDIUM, animator, new ScrollTracker.ViewInfoProvider() {
            @Override
            public View getView() {
                return PrenlyScrollView.this;
            }

            @Override
            public ViewUtils.Size getViewSize() {
                // Returns the same Size each time, refilled from the current width, height and
                // padding, so the tracker's bounds exclude the padding.
                viewSize.set(getWidth() - getPaddingLeft() - getPaddingRight(),
                        getHeight() - getPaddingTop() - getPaddingBottom());
                return viewSize;
            }
        });
        scrollTracker.setScrollListener(new ScrollTracker.ScrollListener() {
            @Override
            public void onScrollStart(ScrollTracker.ScrollPosInfo scrollPosInfo) {
                // Iterating over a copy lets a listener add or remove listeners from inside its
                // callback.
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStart(scrollPosInfo);
                }
            }

            @Override
            public void onScrollEnd(ScrollTracker.ScrollPosInfo scrollPosInfo) {
                // The final position is applied and any overscroll closed before listeners hear
                // the end, so they read a settled state.
                applyScroll(scrollPosInfo);
                endOverscroll();
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollEnd(scrollPosInfo);
                }
            }

            @Override
            public void onScrollPosUpdated(ScrollTracker.ScrollPosInfo scrollPosInfo) {
                // Moves the child first, so the listeners called next see the child already at the
                // position they are given.
                applyScroll(scrollPosInfo);
                dispatchOverscroll(scrollPosInfo);
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScroll(scrollPosInfo);
                }
            }

            @Override
            public void onScrollSpeedThresholdExceededX(double velocityX) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollSpeedLimitExceededX(velocityX);
                }
            }

            @Override
            public void onScrollSpeedThresholdExceededY(double velocityY) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollSpeedLimitExceededY(velocityY);
                }
            }
        });
    }

    /** The scaled content's offset; ZoomView scales the child, this view only moves it. */
    protected double getContentScale() {
        // Returning 1 keeps the child at its own size. An override above 1 enlarges it, while the
        // scroll position is still applied as pixels of translation.
        return 1.0;
    }

    protected void applyScroll(ScrollTracker.ScrollPosInfo scrollPosInfo) {
        View child = getChild();
        if (child == null) {
            return;
        }
        ViewUtils.Point pos = scrollPosInfo.getScrollPos();
        ViewUtils.Point over = scrollPosInfo.getOverscroll();
        double scale = getContentScale();
        // A pivot at the top-left corner makes scale and translation combine as a plain offset
        // from the child's layout origin.
        child.setPivotX(0f);
        child.setPivotY(0f);
        child.setScaleX((float) scale);
        child.setScaleY((float) scale);
        // Example: a scroll x of 200 with an overscroll of -30 gives a translation of -170.
        child.setTranslationX((float) (-pos.x - over.x));
        child.setTranslationY((float) (-pos.y - over.y));
    }

    private void dispatchOverscroll(ScrollTracker.ScrollPosInfo scrollPosInfo) {
        // Disabling overscroll in the middle of a drag stops these calls without an End;
        // endOverscroll still sends the End when the scroll ends.
        if (overscrollListener == null || !overscrollEnabled) {
            return;
        }
        if (scrollPosInfo.hasOverscrolledX()) {
            overscrollingX = true;
            overscrollListener.onOverscrollX(new OverscrollInfo(scrollPosInfo.getOverscroll().x,
                    scrollPosInfo.getRawOverscroll().x));
        } else if (overscrollingX) {
            overscrollingX = false;
            overscrollListener.onOverscrollXEnd();
        }
        if (scrollPosInfo.hasOverscrolledY()) {
            overscrollingY = true;
            overscrollListener.onOverscrollY(new OverscrollInfo(scrollPosInfo.getOverscroll().y,
                    scrollPosInfo.getRawOverscroll().y));
        } else if (overscrollingY) {
            overscrollingY = false;
            overscrollListener.onOverscrollYEnd();
        }
    }

    private void endOverscroll() {
        // Without a listener the flags are cleared silently, so a listener set later does not get
        // a stale End.
        if (overscrollListener == null) {
            overscrollingX = overscrollingY = false;
            return;
        }
        if (overscrollingX) {
            overscrollingX = false;
            overscrollListener.onOverscrollXEnd();
        }
        if (overscrollingY) {
            overscrollingY = false;
            overscrollListener.onOverscrollYEnd();
        }
    }

    protected View getChild() {
        // Only the first child is measured, laid out and scrolled; onMeasure and onLayout never
        // touch the others.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Overridden only to make ViewGroup's protected method public for a MeasureAdapter.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the size its parent offers, not its child's, since the child may be
        // larger.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        View child = getChild();
        if (child == null) {
            return;
        }
        if (measureAdapter != null) {
            measureAdapter.measure(this, child, widthMeasureSpec, heightMeasureSpec, childSize);
        } else {
            // UNSPECIFIED lets the child take its full natural size, which becomes the scrollable
            // content.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childSize.set(child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // This EXACTLY pass fixes the child at childSize, whichever path chose that size.
        child.measure(MeasureSpec.makeMeasureSpec(childSize.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childSize.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChild();
        if (child == null) {
            return;
        }
        // The child's layout stays at the padding origin; all scrolling is done through its
        // translation.
        child.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        // The tracker learns the new content size first, and the tracker's current position is
        // then re-applied to the re-laid-out child.
        updateContentSize();
        applyScroll(scrollTracker.queryScrollPos());
    }

    protected void updateContentSize() {
        View child = getChild();
        if (child != null) {
            scrollTracker.setContentSize(child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The trackers see every event, also those a touch listener consumes.
        trackTouch(ev);
        // super still runs so a touch listener or onTouchEvent sees the event. Returning true
        // keeps the rest of the gesture coming to this view.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from the first down keeps every event from the child, so only this view and
        // its trackers handle touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the down makes this view the gesture's target.
        return true;
    }

    protected void trackTouch(MotionEvent ev) {
        // Protected so subclasses can also feed the event to further trackers.
        scrollTracker.onTouchEvent(ev);
    }

    public void setMeasureAdapter(MeasureAdapter measureAdapter) {
        this.measureAdapter = measureAdapter;
        // requestLayout remeasures the child through the new adapter.
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per callback.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void setOnOverscrollListener(OnOverscrollListener listener) {
        this.overscrollListener = listener;
    }

    public void setOverscrollEnabled(boolean overscrollEnabled) {
        this.overscrollEnabled = overscrollEnabled;
    }

    public boolean isDragging() {
        return scrollTracker.isDragging();
    }

    public RectF getScrollBounds() {
        return scrollTracker.getScrollBounds();
    }

    public PointF getScrollPos() {
        ViewUtils.Point pos = scrollTracker.queryScrollPos().getScrollPos();
        // Returns a new PointF on each call, narrowed from double to float.
        return new PointF((float) pos.x, (float) pos.y);
    }

    public void setScrollPos(float x, float y) {
        scrollTracker.setScrollPos(x, y);
    }
}
