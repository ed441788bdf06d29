/*
 * Turns touch drags and programmatic requests into a scroll offset for content inside a view, with
 * spring-like overscroll past the content edges. For each touch, onTouchEvent (or
 * beforeTouchTracker, invokeTouchTracker, afterTouchTracker in that order) stops running
 * animations, feeds the event to TouchTracker and VelocityTracker, then picks a gesture axis and
 * notifies listeners. The live position is the committed scrollPos plus the TouchTracker's pending
 * scroll delta, and endScroll folds that delta into scrollPos. Every position query first makes
 * Bounds recompute limits from view size, content size, scale, anchor and overscroll limit, then
 * writes the result into a reused ScrollPosInfo. smoothScrollTo drives scrollPos through
 * IndefiniteAnimator and waits for a nonzero content size.
 */
package se.synenia.media.reader.utils;

import static se.synenia.media.reader.utils.ViewUtils.nullPoint;
import static se.synenia.media.reader.utils.ViewUtils.pointXModifier;
import static se.synenia.media.reader.utils.ViewUtils.pointYModifier;
import static se.synenia.media.reader.utils.ViewUtils.sizeHeightModifier;
import static se.synenia.media.reader.utils.ViewUtils.sizeWidthModifier;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import se.synenia.media.reader.utils.ViewUtils.Point;
import se.synenia.media.reader.utils.ViewUtils.PointPropertyModifier;
import se.synenia.media.reader.utils.ViewUtils.Size;
import se.synenia.media.reader.utils.ViewUtils.SizePropertyModifier;
import java.util.function.Predicate;

/**
 * Handles touch events and controls positional scroll animation.
 * Scrolling offers "overscroll bounce" on start and end of scrollable content.
 */
public class ScrollTracker {
    private static final String TAG = "ScrollTracker";

    /**
     * Axes a tracker scrolls along. ANY accepts the gesture on its first move, EITHER waits for
     * the touch slop and then locks onto one axis, and HORIZONTAL or VERTICAL accept only their
     * own axis and dismiss gestures where the other axis dominates.
     */
    public enum Orientation {
        ANY(true, true),
        EITHER(true, true),
        HORIZONTAL(true, false),
        VERTICAL(false, true);

        public final boolean horizontal;
        public final boolean vertical;

        Orientation(boolean horizontal, boolean vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    /**
     * The divider splits a density-scaled mass factor into springForceConstant in the constructor,
     * so a smaller divider gives a larger constant: SOFT yields massFactor / 100, HARD yields
     * massFactor * 10.
     */
    public enum BounceStiffness {
        /** A soft spring pulling back to bound. */
        SOFT(100),
        /** A spring with medium stiffness pulling back to bound. */
        MEDIUM(30),
        /** A very stiff spring pulling back to bound, it's almost a hard limit. */
        HARD(0.1);

        final double divider;

        BounceStiffness(double divider) {
            this.divider = divider;
        }
    }

    /**
     * getView is read once, in the constructor, to build the TouchTracker; getViewSize is read on
     * every bounds update, so view size changes take effect on the next query without any
     * notification.
     */
    public interface ViewInfoProvider {
        View getView();
        ViewUtils.Size getViewSize();
    }

    /**
     * Position callbacks receive the shared scrollPosInfo object, which the next query overwrites,
     * so listeners must copy any values they keep. The speed callbacks come from the
     * VelocityTracker up callback, and only for enabled axes with a non-NaN velocity.
     */
    public interface ScrollListener {
        void onScrollStart(ScrollPosInfo scrollPosInfo);
        void onScrollEnd(ScrollPosInfo scrollPosInfo);
        void onScrollPosUpdated(ScrollPosInfo scrollPosInfo);
        void onScrollSpeedThresholdExceededX(double velocityX);
        void onScrollSpeedThresholdExceededY(double velocityY);
    }

    /**
     * onTouchGestureAccepted fires on the move where an axis is first accepted;
     * onTouchGestureDismissed fires when a single-axis tracker sees the other axis dominate first.
     */
    public interface TouchAcceptListener {
        void onTouchGestureAccepted();
        void onTouchGestureDismissed();
    }

    /** Holds all scroll values. Returned from onScrollEnd and onScrollPosUpdated. */
    public class ScrollPosInfo {

        /**
         * Each axis is written only when Bounds queries that axis, so for a HORIZONTAL tracker the
         * Y components keep whatever they last held.
         */
        private final Point rawPos = new Point();
        private final Point boundPos = new Point();
        private final Point deltaPos = new Point();
        private final Point overscroll = new Point();
        private final Point rawOverscroll = new Point();

        /**
         * Writes the X component of all five points together, letting Bounds fill one axis through
         * ScrollPosSetter without knowing which axis it is.
         */
        private final ScrollPosSetter setX = new ScrollPosSetter() {
            @Override
            public void set(double rawVal, double boundVal, double delta, double over, double rawOver) {
                rawPos.x = rawVal;
                boundPos.x = boundVal;
                deltaPos.x = delta;
                overscroll.x = over;
                rawOverscroll.x = rawOver;
            }
        };

        private final ScrollPosSetter setY = new ScrollPosSetter() {
            @Override
            public void set(double rawVal, double boundVal, double delta, double over, double rawOver) {
                rawPos.y = rawVal;
                boundPos.y = boundVal;
                deltaPos.y = delta;
                overscroll.y = over;
                rawOverscroll.y = rawOver;
            }
        };

        /** The amount of over scroll (when scrolling past the draggable bound). */
        public Point getOverscroll() {
            // Returns the internal point itself, so its values change on the next query, unlike
            // getRawPos and getScrollPos, which return new Point objects.
            return overscroll;
        }

        /** The amount of raw over scroll, resulting from actually moving past the limit.
         * 0 if no over scroll is happening.
         */
        public Point getRawOverscroll() {
            return rawOverscroll;
        }

        public Point getRawPos() {
            return new Point(rawPos);
        }

        /** The content scroll position from the top, bound to the scroll bounds. */
        public Point getScrollPos() {
            return new Point(boundPos);
        }

        /** Always returns a stable scroll pos that's bound within the scrollArea.
         * No elastic overscroll bounces. Limits negative and positive scroll, so that all content
         * is always reachable. */
        public Point getStableScrollPos() {
            // Calls the outer tracker, so the result reflects the tracker's current scrollPos and
            // drag delta rather than this object's values, and it overwrites the tracker's shared
            // stableScrollPosInfo.
            ScrollPosInfo stableScrollPosInfo = queryStableScrollPos();
            return stableScrollPosInfo.getScrollPos();
        }

        public boolean hasOverscrolled() {
            return hasOverscrolledX() || hasOverscrolledY();
        }

        public boolean hasOverscrolledX() {
            // Nonzero only when the unbounded position passed minScroll or maxScroll on X; results
            // from the stable queries always carry zero here.
            return rawOverscroll.x != 0;
        }

        public boolean hasOverscrolledY() {
            return rawOverscroll.y != 0;
        }

        /**
         * Overwrites this object's own points from the other one instead of sharing them, so the
         * source can be reused afterwards.
         */
        public void set(ScrollPosInfo scrollPosInfo) {
            rawPos.set(scrollPosInfo.rawPos);
            boundPos.set(scrollPosInfo.boundPos);
            deltaPos.set(scrollPosInfo.deltaPos);
            overscroll.set(scrollPosInfo.overscroll);
            rawOverscroll.set(scrollPosInfo.rawOverscroll);
        }

        @Override
        public String toString() {
            return "Raw " + rawPos.toString() + ", bound " + boundPos.toString() + ", delta " +  deltaPos.toString() +
                    ", over " + overscroll.toString() + ", rawOver " + rawOverscroll.toString();
        }
    }

    /**
     * Both listeners are optional; every call site checks them for null first.
     */
    private ScrollListener scrollListener;
    private TouchAcceptListener touchAcceptListener;

    /** Null until a gesture direction has been accepted. */
    private Orientation acceptedOrientation = null;

    /**
     * Fixed at construction; decides which axes Bounds fills and which axes endScroll commits.
     */
    private final Orientation orientation;
    /** The X and Y scale of the provided content. */
    private Point contentScale = new Point(1, 1);
    /** The size of the scrollable content. */
    private Size contentSize = new Size();
    /** The content scroll position (from the top), actual unbound position. */
    private final Point scrollPos = new Point();
    /**
     * The single object returned by queryScrollPos and handed to listeners; it is overwritten on
     * every query.
     */
    private final ScrollPosInfo scrollPosInfo = new ScrollPosInfo();
    /**
     * Kept separate so stable queries do not overwrite the values listeners received in
     * scrollPosInfo.
     */
    private final ScrollPosInfo stableScrollPosInfo = new ScrollPosInfo();
    /** A fixed distance you can scroll past the delimiting bound */
    private final Point overscrollLimit = new Point();
    /** Valid values [0 .. 1]. Only applied if the content is larger than the view. */
    private final Point anchor = new Point();

    private final ViewInfoProvider viewInfoProvider;
    private final IndefiniteAnimator indefiniteAnimator;
    private final TouchTracker touchTracker;
    private VelocityTracker velocityTracker;
    /**
     * Both constants are passed to MathUtils.springLimit when a position falls outside the scroll
     * bounds.
     */
    private final double springForceConstant;
    private final double dragForceConstant;
    /**
     * Distance a drag must exceed on an axis before EITHER, HORIZONTAL or VERTICAL accept or
     * dismiss the gesture.
     */
    private final float touchSlopThreshold = ViewUtils.dpToPx(10);

    /**
     * Holds the latest smoothScrollTo request made while content size is zero; setContentSize runs
     * it once. A newer request replaces an older one.
     */
    private Runnable pendingSmoothScroll = null;
    /** Helps us change/cancel velocity animation when next touch begins. */
    private Runnable pendingVelocityAnimation = null;

    /**
     * One instance, recomputed in place at the start of each query.
     */
    private final Bounds bounds = new Bounds();

    /**
     * The internal listener given to TouchTracker by invokeTouchTracker; only pointer down does
     * anything, clearing a pending velocity animation so it does not run after a new touch begins.
     */
    private final TouchTracker.Listener touchTrackerListener = new TouchTracker.Listener() {
        @Override
        public void onPointerDown(TouchTracker touchTracker, int pointerIndex) {
            pendingVelocityAnimation = null;
        }
        @Override
        public void onScrollDeltaChanged(TouchTracker touchTracker, Point scrollDelta) {
            // Not used here
        }
        @Override
        public void onPointerMove(TouchTracker touchTracker, int pointerIndex) {
            // Not used here
        }
        @Override
        public void onPointerUp(TouchTracker touchTracker, int pointerIndex) {
            // Not used here
        }
    };

    /**
     * @param overscrollX A fixed distance you can scroll past the delimiting bound.
     * @param overscrollY A fixed distance you can scroll past the delimiting bound.
     * @param anchorX 0-1; 0.5 means you want to center the content in the middle of the given scrolling area.<br/>
     *                Only applied if the content is larger than the scroll area.
     * @param bounceStiffness Lower value makes it pull back harder when you've scrolled out of bounds.
     */
    public ScrollTracker(Orientation orientation, int overscrollX, int overscrollY, double anchorX, double anchorY,
                         BounceStiffness bounceStiffness, IndefiniteAnimator indefiniteAnimator, ViewInfoProvider viewInfoProvider) {
        this.orientation = orientation;
        // Given in unscaled content units; Bounds multiplies it by contentScale.
        overscrollLimit.set(overscrollX, overscrollY);
        // Sets how the scroll room is split: maxScroll = room * anchor and minScroll = maxScroll -
        // room. With room 400 and anchor 0.5 the range is -200..200; with anchor 0 it is -400..0.
        anchor.set(anchorX, anchorY);
        this.indefiniteAnimator = indefiniteAnimator;
        // The TouchTracker is bound to the view returned here; the view is not asked for again.
        this.touchTracker = new TouchTracker(viewInfoProvider.getView());
        this.viewInfoProvider = viewInfoProvider;

        // Set those in a common way, so they don't grow too much depending on display density -
        // now the forces feels about the same whatever the screen density.
        final double massFactor = ViewUtils.dpToPx(1600);
        // If dpToPx(1600) returns 3200, SOFT gives 32, MEDIUM about 106.7 and HARD 32000.
        this.springForceConstant = massFactor / bounceStiffness.divider;
        // The drag constant ignores the chosen stiffness: it is massFactor divided by 100 * 5, so
        // 6.4 when massFactor is 3200.
        this.dragForceConstant = massFactor / (BounceStiffness.SOFT.divider * 5.0);

        // On action up the tracker reports per-axis velocities; they go to the scroll listener for
        // each axis enabled by orientation, not by acceptedOrientation.
        velocityTracker = new VelocityTracker(0.1, new VelocityTracker.Callback() {
            @Override
            public void onActionUp(double velocityX, double velocityY, boolean trackingEnabled) {
                if (scrollListener != null) {
                    if (orientation.horizontal && !Float.isNaN((float) velocityX)) {
                        scrollListener.onScrollSpeedThresholdExceededX(velocityX);
                    }
                    if (orientation.vertical && !Float.isNaN((float) velocityY)) {
                        scrollListener.onScrollSpeedThresholdExceededY(velocityY);
                    }
                }
            }
        });
    }

    public IndefiniteAnimator getAnimator() {
        return indefiniteAnimator;
    }

    /**
     * Recomputes bounds and returns minScroll as left/top and maxScroll as right/bottom; since
     * scroll room is never negative, left never exceeds right, e.g. -450..150.
     */
    public RectF getScrollBounds() {
        bounds.update();
        return new RectF((float) bounds.minScroll.x, (float) bounds.minScroll.y, (float) bounds.maxScroll.x, (float) bounds.maxScroll.y);
    }

    /**
     * Returns the last computed values without recomputing, so it can lag behind queryScrollPos.
     */
    public ScrollPosInfo getScrollPosInfo() {
        return scrollPosInfo;
    }

    public TouchTracker getTouchTracker() {
        return touchTracker;
    }

    /**
     * Meant to run between beforeTouchTracker and afterTouchTracker. With a caller listener, both
     * it and the internal listener are passed to TouchTracker; with null, only the internal one
     * is.
     */
    public void invokeTouchTracker(MotionEvent event, TouchTracker.Listener touchTrackerListener) {
        if (touchTrackerListener == null) {
            touchTracker.onTouchEvent(event, this.touchTrackerListener, this.velocityTracker);
        } else {
            touchTracker.onTouchEvent(event, touchTrackerListener, this.touchTrackerListener, this.velocityTracker);
        }
    }

    public boolean isDragging() {
        return touchTracker.isDragging();
    }

    /** Should be called at the beginning of an onTouchEvent. */
    public boolean beforeTouchTracker() {
        // Stopping the animator lets a new touch take over from a smooth scroll; the returned
        // dragging state is captured before the event so afterTouchTracker can spot the end of a
        // drag.
        indefiniteAnimator.stopAnimation();
        return touchTracker.isDragging();
    }

    /**
     * SMOOTH_ANIMATION names the composite value added by startSmoothScroll; both names are
     * removed by purgePredicate.
     */
    public static final String VELOCITY_ANIMATION = "ScrollTracker.velocity.xy";

    public static final String SMOOTH_ANIMATION = "ScrollTracker.smooth.xy";

    /** Keeps every animation value except the velocity and smooth scroll ones. */
    private static final Predicate<IndefiniteAnimator.Value> purgePredicate = value -> {
        String name = value.getName();
        return !name.equals(VELOCITY_ANIMATION) && !name.equals(SMOOTH_ANIMATION);
    };

    /** Should be called at the end of an onTouchEvent. */
    public void afterTouchTracker(MotionEvent event, boolean draggingBeforeTouchTracker) {
        // The label lets the HORIZONTAL and VERTICAL dismissal branches leave the outer switch at
        // once, skipping the acceptance callback and position update but still reaching the
        // pending animation step below.
        touchAction:
        switch (event.getActionMasked()) {
            // Clearing the accepted axis makes each gesture decide afresh; onScrollStart gets the
            // position including any delta the tracker holds.
            case MotionEvent.ACTION_DOWN: {
                // Forget previous.
                acceptedOrientation = null;

                if (scrollListener != null) {
                    scrollListener.onScrollStart(queryScrollPos());
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Have we accepted some direction yet?
                if (acceptedOrientation == null) {
                    // The uncommitted drag offset; endScroll later adds it to scrollPos.
                    final Point scrollDelta = touchTracker.getScrollDelta();
                    final double deltaX = Math.abs(scrollDelta.x);
                    final double deltaY = Math.abs(scrollDelta.y);
                    switch (orientation) {
                        // Don't wait for threshold here.
                        case ANY:   acceptedOrientation = orientation; break;

                        // Example with a slop of 20: deltas (30, 25) both pass and X is larger, so
                        // HORIZONTAL; (30, 10) gives HORIZONTAL; (15, 10) accepts nothing yet and
                        // the next move retries. An exact tie with both over the slop gives
                        // VERTICAL.
                        case EITHER:
                            boolean horizontal = (deltaX > touchSlopThreshold);
                            boolean vertical = (deltaY > touchSlopThreshold);
                            if (horizontal && vertical) {
                                if (deltaX > deltaY) {
                                    acceptedOrientation = Orientation.HORIZONTAL;
                                } else {
                                    acceptedOrientation = Orientation.VERTICAL;
                                }
                            } else if (horizontal) {
                                acceptedOrientation = Orientation.HORIZONTAL;
                            } else if (vertical) {
                                acceptedOrientation = Orientation.VERTICAL;
                            }
                            break;

                        // Accepts when X exceeds both the slop and Y; if Y exceeds both the slop
                        // and X, the gesture is ended and dismissed. Example with slop 20: deltas
                        // (5, 30) dismiss. After acceptance this block no longer runs, so later
                        // vertical motion does not dismiss.
                        case HORIZONTAL:
                            if (deltaX > Math.max(touchSlopThreshold, deltaY)) {
                                acceptedOrientation = orientation;
                            }
                            if (deltaY > Math.max(touchSlopThreshold, deltaX)) {
                                // Commits the drag so far along the tracker's own axes and resets
                                // the TouchTracker before the dismissal callback.
                                endScroll();
                                if (touchAcceptListener != null) {
                                    touchAcceptListener.onTouchGestureDismissed();
                                }
                                break touchAction;
                            }
                            break;

                        case VERTICAL:
                            if (deltaY > Math.max(touchSlopThreshold, deltaX)) {
                                acceptedOrientation = orientation;
                            }
                            if (deltaX > Math.max(touchSlopThreshold, deltaY)) {
                                endScroll();
                                if (touchAcceptListener != null) {
                                    touchAcceptListener.onTouchGestureDismissed();
                                }
                                break touchAction;
                            }
                            break;
                    }
                    // Reached only while no axis had been accepted before this move, so the
                    // accepted callback fires once per gesture.
                    if (acceptedOrientation != null) {
                        if (touchAcceptListener != null) {
                            touchAcceptListener.onTouchGestureAccepted();
                        }
                    }
                }
                // Before an axis is accepted, moves produce no position updates.
                if (acceptedOrientation != null) {
                    if (scrollListener != null) {
                        scrollListener.onScrollPosUpdated(queryScrollPos());
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // End the scroll once the drag has stopped.
                if (draggingBeforeTouchTracker && !isDragging()) {
                    // Commits only on the transition from dragging to not dragging, so an up event
                    // that leaves the TouchTracker dragging does not end the scroll.
                    endScroll();
                }
                break;
            }
        }

        // Runs a pending velocity animation at most once, after the event has been handled.
        if (pendingVelocityAnimation != null) {
            pendingVelocityAnimation.run();
            pendingVelocityAnimation = null;
        }
    }

    /**
     * The first update still reports the delta separately; the delta is then read and added to
     * scrollPos before touchTracker.reset() runs, and onScrollEnd reports the committed position.
     */
    private void endScroll() {
        if (scrollListener != null) {
            scrollListener.onScrollPosUpdated(queryScrollPos());
        }
        // Commit the touch delta into the scroll position.
        Point scrollDelta = touchTracker.getScrollDelta();
        // A NaN delta is logged and skipped so scrollPos never takes a NaN; an axis not enabled by
        // orientation is not committed, and EITHER and ANY commit both axes.
        if (Double.isNaN(scrollDelta.x)) {
            Log.e(TAG, "scrollDeltaX is NaN", new Exception());
        } else if (orientation.horizontal) {
            scrollPos.x += scrollDelta.x;
        }
        if (Double.isNaN(scrollDelta.y)) {
            Log.e(TAG, "scrollDeltaY is NaN", new Exception());
        } else if (orientation.vertical) {
            scrollPos.y += scrollDelta.y;
        }
        touchTracker.reset();
        if (scrollListener != null) {
            scrollListener.onScrollEnd(queryScrollPos());
        }
    }

    /** Scrolls to the provided values.
     * If the content size is not known yet, the scroll is run once it is set.
     */
    public void smoothScrollTo(int targetValueX, int targetValueY) {
        // Targets are positive content coordinates from the top-left; getToValue turns them into
        // negative scroll offsets.
        final ViewUtils.Size viewSize = viewInfoProvider.getViewSize();
        final Point scrollPos = this.scrollPos;
        // Start and end values are fixed now, so a deferred scroll still starts from the position
        // at the time of this call.
        final double fromX = scrollPos.x, fromY = scrollPos.y;
        final double toX = getToValue(targetValueX, viewSize, pointXModifier, sizeWidthModifier);
        final double toY = getToValue(targetValueY, viewSize, pointYModifier, sizeHeightModifier);

        Runnable scroll = new Runnable() {
            public void run() {
                startSmoothScroll(fromX, toX, fromY, toY);
            }
        };

        // Either dimension being zero means the content size has not been set.
        if (contentSize.width == 0 || contentSize.height == 0) {
            // Release pending and queue this new one.
            pendingSmoothScroll = scroll;
        } else {
            scroll.run();
        }
    }

    /**
     * Result lies in [-max(0, room), 0] and ignores anchor and overscroll. Example: view 1000,
     * content 800 at scale 2 gives room 600; target 250 gives -250, 900 gives -600, -50 gives 0.
     * Content smaller than the view always gives 0.
     */
    private double getToValue(int destValInView, Size viewSize, PointPropertyModifier modifier, SizePropertyModifier sizeModifier) {
        double viewLength = sizeModifier.get(viewSize);
        double contentLength = sizeModifier.get(contentSize) * modifier.get(contentScale);
        double scrollRoom = contentLength - viewLength;
        double minScroll = -Math.max(0, scrollRoom);
        double toValue = -destValInView;
        if (toValue < minScroll) {
            toValue = minScroll;
        } else if (toValue > 0) {
            toValue = 0;
        } // else within bounds.
        // A NaN result is logged with a stack trace but still returned.
        if (Double.isNaN(toValue)) {
            Log.e(TAG, "Target value is NaN!");
            Log.e(TAG, Log.getStackTraceString(new Throwable()));
        }
        return toValue;
    }

    private void startSmoothScroll(final double fromX, final double toX, final double fromY, final double toY) {
        // Purging first removes any running velocity or smooth-scroll value, so a new smooth
        // scroll replaces the old one while other animations keep running.
        indefiniteAnimator.purgeValues(purgePredicate);
        indefiniteAnimator.appendAnimation(values -> {
            // The per-axis interpolated values are not registered with the animator; the composite
            // value below drives them, each moving over the span given as 0.3.
            IndefiniteAnimator.Value animationX = new IndefiniteAnimator.InterpolatedValue("ScrollTracker.smooth.x", fromX, toX, 0.3)  {
                @Override
                public void onValueUpdated(double val) {
                    scrollPos.x = val;
                }
            };
            IndefiniteAnimator.Value animationY = new IndefiniteAnimator.InterpolatedValue("ScrollTracker.smooth.y", fromY, toY,  0.3)  {
                @Override
                public void onValueUpdated(double val) {
                    scrollPos.y = val;
                }
            };
            values.add(new IndefiniteAnimator.Value(SMOOTH_ANIMATION) {
                @Override
                public void start() {
                }
                @Override
                public boolean animate(double relativeFrameTime) {
                    // Y is called before the || so both axes advance every frame; the composite
                    // reports whether either axis updated.
                    boolean hasUpdated = animationX.animate(relativeFrameTime);
                    hasUpdated = animationY.animate(relativeFrameTime) || hasUpdated;
                    // scrollListener is notified only when one has been set.
                    if (scrollListener != null) {
                        // The listener is notified on every frame, even when neither axis changed.
                        scrollListener.onScrollPosUpdated(queryScrollPos());
                    }
                    return hasUpdated;
                }
                @Override
                public void end() {
                }
            });
        });
    }

    /**
     * Convenience that runs all three steps; unlike invokeTouchTracker it passes no TouchTracker
     * listener, so the internal pointer-down handler does not run. It always returns true to
     * consume the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = beforeTouchTracker();
        touchTracker.onTouchEvent(event, this.velocityTracker);
        afterTouchTracker(event, wasDragging);
        return true;
    }

    /**
     * Adds the live drag delta to scrollPos and applies the spring bounds, overwriting and
     * returning the shared scrollPosInfo.
     */
    public ScrollPosInfo queryScrollPos() {
        bounds.updateScrollPosInfo(scrollPos, touchTracker.getScrollDelta(), scrollPosInfo);
        return scrollPosInfo;
    }

    /** Always returns a stable scroll pos that's bound within the scrollArea;
     * no elastic bounces. Limits negative and positive scroll, so that all
     * content is always reachable. */
    public ScrollPosInfo queryStableScrollPos() {
        // Same inputs as queryScrollPos but hard-clamped to the scroll bounds, written into
        // stableScrollPosInfo.
        bounds.updateStableScrollPosInfo(scrollPos, touchTracker.getScrollDelta(), stableScrollPosInfo);
        return stableScrollPosInfo;
    }

    /**
     * Computes the raw scroll position that keeps the focal point in place after scaling.
     */
    private void queryRawScrollPosAfterScale(double scaleX, double scaleY,
                                             double focalPointX, double focalPointY, Point scrollDelta, Point output) {
        // scaleX and scaleY are absolute new scales, and the current contentScale must be nonzero
        // because the ratio divides by it.
        final Size viewSize = viewInfoProvider.getViewSize();
        final int contentWidth = contentSize.width;
        final double scaleFactorX = contentScale.x;
        final int contentHeight = contentSize.height;
        final double scaleFactorY = contentScale.y;
        final int viewWidth = viewSize.width;
        final double anchorX = anchor.x;
        // Screen position of the content's left edge: the anchored share of the view-content
        // difference plus the committed scroll and the drag delta.
        final double contentLeft = anchorX * (viewWidth - contentWidth * scaleFactorX) + scrollPos.x + scrollDelta.x;
        final int viewHeight = viewSize.height;
        final double anchorY = anchor.y;
        final double contentTop = anchorY * (viewHeight - contentHeight * scaleFactorY) + scrollPos.y + scrollDelta.y;

        // Signed distance from the focal point to the content edge; scaling it by new/old scale
        // keeps the content point under the focal point fixed on screen.
        final double contentDeltaScrollX = contentLeft - focalPointX;
        final double contentDeltaScrollY = contentTop - focalPointY;

        final double contentLeftAfter = contentDeltaScrollX * (scaleX / scaleFactorX) + focalPointX;
        final double contentTopAfter = contentDeltaScrollY * (scaleY / scaleFactorY) + focalPointY;

        // Solves the left-edge formula backwards with the new scale. Example: view 1000, content
        // 500, anchor 0, scroll 0, focal 200, scale 1 to 2: edge 0, distance -200, new edge -400 +
        // 200 = -200, raw scroll -200.
        final double rawScrollX = contentLeftAfter - (viewWidth - contentWidth * scaleX) * anchorX;
        final double rawScrollY = contentTopAfter - (viewHeight - contentHeight * scaleY) * anchorY;

        output.x = rawScrollX;
        output.y = rawScrollY;
    }

    private ScrollPosInfo queryScrollPosAfterScale(double scaleX, double scaleY, double focalPointX, double focalPointY) {
        // The live delta is folded into the raw result here, so the bounding step below gets a
        // zero delta.
        Point rawScrollPosition = new Point();
        queryRawScrollPosAfterScale(
                scaleX, scaleY,
                focalPointX, focalPointY,
                touchTracker.getScrollDelta(), rawScrollPosition
        );

        // A fresh object leaves the shared scrollPosInfo untouched.
        ScrollPosInfo scrollPosInfo = new ScrollPosInfo();
        bounds.updateScrollPosInfo(rawScrollPosition, nullPoint(), scrollPosInfo);

        return scrollPosInfo;
    }

    public ScrollPosInfo queryStableScrollPosAfterScale(
            double scaleX, double scaleY, double focalPointX, double focalPointY
    ) {
        // The spring-bounded position after scaling is clamped again, so the result stays inside
        // minScroll..maxScroll.
        ScrollPosInfo after = queryScrollPosAfterScale(scaleX, scaleY, focalPointX, focalPointY);
        ScrollPosInfo stableAfter = new ScrollPosInfo();
        // A zero delta is passed, so the stable result's raw position is the spring-bounded
        // position from the previous step.
        bounds.updateStableScrollPosInfo(after.getScrollPos(), new Point(), stableAfter);
        return stableAfter;
    }

    /**
     * The new scrollPos must be computed before contentScale changes, because the calculation
     * divides the new scale by the current one; setting the scale first would make the ratio 1.
     * The live drag delta is not included.
     */
    public void setContentScale(double scaleX, double scaleY, double focalPointX, double focalPointY) {
        // Make sure we continue to point at the right coordinate on the screen (focalPoint -> contentOrigin).
        queryRawScrollPosAfterScale(scaleX, scaleY, focalPointX, focalPointY, nullPoint(), scrollPos);

        contentScale.set(scaleX, scaleY);

        if (scrollListener != null) {
            scrollListener.onScrollPosUpdated(queryScrollPos());
        }
    }

    /**
     * Sets both values directly, with no anchor compensation, no orientation masking and no
     * listener notification, unlike setScrollPos.
     */
    public void setContentScaleAndScrollPos(double scaleX, double scaleY, double scrollX, double scrollY) {
        contentScale.set(scaleX, scaleY);
        scrollPos.set(scrollX, scrollY);
    }

    public void setContentSize(int contentWidth, int contentHeight) {
        // Any queued smooth scroll runs once here and is cleared, even when the new size is still
        // zero.
        contentSize.set(contentWidth, contentHeight);
        if (pendingSmoothScroll != null) {
            pendingSmoothScroll.run();
            pendingSmoothScroll = null;
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Axes the orientation does not enable are forced to 0; ANY and EITHER keep both.
     */
    public void setScrollPos(double scrollX, double scrollY) {
        if (!orientation.horizontal) {
            scrollX = 0;
        }
        if (!orientation.vertical) {
            scrollY = 0;
        }
        scrollPos.set(scrollX, scrollY);
        if (scrollListener != null) {
            scrollListener.onScrollPosUpdated(queryScrollPos());
        }
    }

    public void setTouchAcceptListener(TouchAcceptListener touchAcceptListener) {
        this.touchAcceptListener = touchAcceptListener;
    }

    /** Sets the scroll values of a single axis. */
    public interface ScrollPosSetter {
        /**
         * Called once per queried axis by Bounds with that axis's raw and bounded position, drag
         * delta and the two overscroll amounts.
         */
        void set(
                double rawPositionAxis, double boundPositionAxis, double deltaPositionAxis,
                double overscroll, double rawOverscroll);
    }

    /**
     * Per-axis scroll limits recomputed from view size, content size times scale, anchor and
     * overscrollLimit; queries call update first so the limits follow the current sizes.
     */
    public class Bounds {
        /**
         * How far the scaled content exceeds the view along each axis; zero when the content fits.
         */
        final Point scrollRoom;
        /** Positive max value along each axis for scrolling. */
        final Point maxScroll;
        /** Negative min value along each axis for scrolling. */
        final Point minScroll;
        /** Positive max value along each axis for overscrolling. */
        final Point maxOverscroll;
        /** Negative min value along each axis for overscrolling. */
        final Point minOverscroll;

        /**
         * Private, so only the enclosing tracker creates its single instance.
         */
        private Bounds() {
            scrollRoom = new Point();
            maxScroll = new Point();
            minScroll = new Point();
            maxOverscroll = new Point();
            minOverscroll = new Point();
        }

        /**
         * Example: view 1000, content 800 at scale 2 gives room 600; anchor 0.25 gives max 150 and
         * min -450; overscrollLimit 50 at scale 2 gives maxOverscroll 250 and minOverscroll -550.
         */
        private void update(Size viewSize, PointPropertyModifier modifier, SizePropertyModifier sizeModifier) {
            modifier.set(scrollRoom,
                    Math.max(0,
                            sizeModifier.get(contentSize) * modifier.get(contentScale) -
                                    sizeModifier.get(viewSize)));
            // Scroll amount = anchor(0..1) * available length (room to scroll in).
            modifier.set(maxScroll,
                    modifier.get(scrollRoom) *
                            modifier.get(anchor));
            modifier.set(minScroll,
                    modifier.get(maxScroll) -
                            modifier.get(scrollRoom));
            modifier.set(maxOverscroll,
                    modifier.get(maxScroll) + modifier.get(overscrollLimit) *
                            modifier.get(contentScale));
            modifier.set(minOverscroll,
                    modifier.get(minScroll) - modifier.get(overscrollLimit) *
                            modifier.get(contentScale));
        }

        /**
         * Both axes are computed regardless of orientation.
         */
        public void update() {
            Size viewSize = viewInfoProvider.getViewSize();
            update(viewSize, pointXModifier, sizeWidthModifier);
            update(viewSize, pointYModifier, sizeHeightModifier);
        }

        /**
         * For EITHER before acceptance both axes are filled; after acceptance only the accepted
         * axis is, so the other axis in output keeps its earlier values. Spring bouncing is always
         * allowed here.
         */
        public void updateScrollPosInfo(Point rawPos, Point scrollDelta, ScrollPosInfo output) {
            update();
            switch (orientation) {
                case ANY:
                    queryScrollPos(rawPos, scrollDelta, pointXModifier, output.setX, true);
                    queryScrollPos(rawPos, scrollDelta, pointYModifier, output.setY, true);
                    break;
                case EITHER:
                    if (acceptedOrientation == null) {
                        queryScrollPos(rawPos, scrollDelta, pointXModifier, output.setX, true);
                        queryScrollPos(rawPos, scrollDelta, pointYModifier, output.setY, true);
                    } else {
                        if (acceptedOrientation.horizontal) {
                            queryScrollPos(rawPos, scrollDelta, pointXModifier, output.setX, true);
                        }
                        if (acceptedOrientation.vertical) {
                            queryScrollPos(rawPos, scrollDelta, pointYModifier, output.setY, true);
                        }
                    }
                    break;
                case HORIZONTAL:
                    queryScrollPos(rawPos, scrollDelta, pointXModifier, output.setX, true);
                    break;
                case VERTICAL:
                    queryScrollPos(rawPos, scrollDelta, pointYModifier, output.setY, true);
                    break;
            }
        }

        /**
         * Mirrors updateScrollPosInfo's axis selection but uses the clamped variant.
         */
        public void updateStableScrollPosInfo(Point rawPos, Point scrollDelta, ScrollPosInfo output) {
            update();
            switch (orientation) {
                case ANY:
                    queryStableScrollPos(rawPos, scrollDelta, pointXModifier, output.setX);
                    queryStableScrollPos(rawPos, scrollDelta, pointYModifier, output.setY);
                    break;
                case EITHER:
                    if (acceptedOrientation == null) {
                        queryStableScrollPos(rawPos, scrollDelta, pointXModifier, output.setX);
                        queryStableScrollPos(rawPos, scrollDelta, pointYModifier, output.setY);
                    } else {
                        if (acceptedOrientation.horizontal) {
                            queryStableScrollPos(rawPos, scrollDelta, pointXModifier, output.setX);
                        }
                        if (acceptedOrientation.vertical) {
                            queryStableScrollPos(rawPos, scrollDelta, pointYModifier, output.setY);
                        }
                    }
                    break;
                case HORIZONTAL:
                    queryStableScrollPos(rawPos, scrollDelta, pointXModifier, output.setX);
                    break;
                case VERTICAL:
                    queryStableScrollPos(rawPos, scrollDelta, pointYModifier, output.setY);
                    break;
            }
        }

        /**
         * Inside the range the raw value passes through unchanged. Outside it, the elastic bound
         * comes from MathUtils.springLimit, and overscroll is positive past maxScroll and negative
         * past minScroll.
         */
        private void queryScrollPos(Point rawPos, Point scrollDelta, PointPropertyModifier modifier, ScrollPosSetter setter, boolean allowBouncePastLimit) {

            double rawVal = modifier.get(rawPos) + modifier.get(scrollDelta);
            double maxVal = modifier.get(maxScroll);
            double minVal = modifier.get(minScroll);

            double bound = rawVal;
            double overscroll = 0;
            double rawOverscroll = 0;
            if (rawVal > maxVal) {
                if (allowBouncePastLimit) {
                    bound = MathUtils.springLimit(rawVal, minVal, maxVal, dragForceConstant, springForceConstant);
                }
                // The max and min with 0 keep each overscroll on the same side as the crossed
                // bound even if the computed value lands inside. Example: max 0, raw 120 gives
                // rawOverscroll 120 and overscroll equal to the bound if positive, else 0.
                overscroll = Math.max(0, bound - maxVal);
                rawOverscroll = Math.max(0, rawVal - maxVal);
            } else if (rawVal < minVal) {
                if (allowBouncePastLimit) {
                    bound = MathUtils.springLimit(rawVal, minVal, maxVal, dragForceConstant, springForceConstant);
                }
                overscroll = Math.min(0, bound - minVal);
                rawOverscroll = Math.min(0, rawVal - minVal);
            }

            // deltaPos records only the drag delta, not the total position.
            setter.set(rawVal, bound, modifier.get(scrollDelta), overscroll, rawOverscroll);
        }

        /** Clamps to the scroll bounds without any bounce. */
        private void queryStableScrollPos(Point rawPos, Point scrollDelta, PointPropertyModifier modifier, ScrollPosSetter setter) {
            // Example with min -450 and max 150: raw -500 gives -450, raw 200 gives 150, raw 0
            // stays 0. Overscroll is reported as zero, so hasOverscrolled is false on stable
            // results.
            double rawVal = modifier.get(rawPos) + modifier.get(scrollDelta);
            double maxVal = modifier.get(maxScroll);
            double minVal = modifier.get(minScroll);

            double bound = rawVal;
            if (rawVal > maxVal) {
                bound = maxVal;
            } else if (rawVal < minVal) {
                bound = minVal;
            }

            // rawOverscroll, overscroll = 0.
            setter.set(rawVal, bound, modifier.get(scrollDelta), 0, 0);
        }
    }
}
