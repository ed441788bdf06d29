/*
 * Turns two-finger pinches and animated state changes into a scale bounded by four limits, and
 * reports each change through a Callback. Touch events enter through onTouchEvent, which runs the
 * scroll tracker's touch pass with touchTrackerListener. Two pointers down record startScale and
 * start the pinch. Each move then sets the scale to startScale times the ratio of finger
 * distances, rubber-clamped between the far and hard limits. When the last finger lifts, animateTo
 * settles the scale to the closest stable state. While that animation runs, forcedAnimation makes
 * onTouchEvent drop all input until the animation's end clears it. State bundles the four limits
 * and the scale, and a replaceable StateAdapter builds, settles and blends State values.
 */
package se.synenia.media.reader.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import java.util.Objects;

import se.synenia.media.reader.math.Vector;

public class ZoomTracker {
    private static final String TAG = "ZoomTracker";

    // ZoomState
    public static final String STATE_ANIMATION = "ZoomTracker.State";

    /**
     * Snapshot of the four scale limits and the scale. Equality compares all five doubles with
     * Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which matters because animateTo
     * skips animating when start and end states are equal.
     */
    public static class State implements Parcelable {
        public final double minScale;
        public final double maxScale;
        public final double farMinScale;
        public final double farMaxScale;
        public final double scale;

        /**
         * Argument order is far-min, min, max, far-max, scale, unlike the field and parcel order,
         * which starts with minScale; callers must follow this order.
         */
        public State(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale) {
            this.farMinScale = farMinScale;
            this.minScale = minScale;
            this.maxScale = maxScale;
            this.farMaxScale = farMaxScale;
            this.scale = scale;
        }

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            State state = (State) o;

            if (Double.compare(state.minScale, minScale) != 0) return false;
            if (Double.compare(state.maxScale, maxScale) != 0) return false;
            if (Double.compare(state.farMinScale, farMinScale) != 0) return false;
            if (Double.compare(state.farMaxScale, farMaxScale) != 0) return false;
            if (Double.compare(state.scale, scale) != 0) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Boxed Double hashing follows the same bit-level equality as Double.compare, which
            // keeps hashCode consistent with equals.
            return Objects.hash(minScale, maxScale, farMinScale, farMaxScale, scale);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order min, max, farMin, farMax, scale must match the read order in
            // State(Parcel).
            dest.writeDouble(minScale);
            dest.writeDouble(maxScale);
            dest.writeDouble(farMinScale);
            dest.writeDouble(farMaxScale);
            dest.writeDouble(scale);
        }

        /**
         * Reads the five doubles in the exact order writeToParcel wrote them; changing only one
         * side would swap limits after a restore.
         */
        public State(Parcel in) {
            minScale = in.readDouble();
            maxScale = in.readDouble();
            farMinScale = in.readDouble();
            farMaxScale = in.readDouble();
            scale = in.readDouble();
        }

        /**
         * Parcelable factory that Android uses to rebuild State objects and arrays from a Parcel.
         */
        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    // StateAdapter
    public interface StateAdapter {
        /**
         * Builds the state for the present values; the default returns them unchanged.
         */
        State makeCurrentState(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale);
        /**
         * Builds the state to settle at after a gesture; the default clamps the scale into
         * minScale..maxScale and keeps the limits.
         */
        State makeStableState(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale);
        /**
         * Blends start toward end by progress; animateTo calls it on each frame and
         * setInterpolatedState calls it once.
         */
        State makeInterpolatedState(State start, State end, double progress);
    }

    // Callback
    public interface Callback {
        /**
         * Called when a pinch begins and when an animateTo animation starts, with the scale at
         * that moment and the pivot.
         */
        void onZoomStart(double scale, double xPivot, double yPivot);
        /**
         * Called on each pinch move and on each animation frame with the new, already clamped
         * scale.
         */
        void onZoom(double scale, double xPivot, double yPivot);
        void onZoomEnd(double scale, double xPivot, double yPivot);

        /**
         * Receives the whole state when it is set directly, blended once, or updated on an
         * animation frame.
         */
        void onSetState(State state);
    }

    // Exceptions
    public static class InvalidArgumentException extends Exception {
        public InvalidArgumentException(String message) {
            super(message);
        }
    }

    private final Callback callback;
    /**
     * Taken from the scroll tracker, so pointer counts and positions come from the same tracker
     * that handles scrolling.
     */
    private final TouchTracker touchTracker;
    private final ScrollTracker scrollTracker;
    /**
     * Drives animateTo, and is stopped whenever a finger is down after onTouchEvent or a state is
     * set with setCurrentState.
     */
    private final IndefiniteAnimator animator;

    // Properties
    private double minScale;
    private double maxScale;
    private double farMinScale;
    private double farMaxScale;
    /**
     * Scale when the current pinch began; each move multiplies it by the finger-distance ratio, so
     * it must be reset at every pinch start.
     */
    private double startScale = 1f;
    private double currentScale = 1f;
    private boolean zooming = false;

    /**
     * True while an animateTo animation runs; onTouchEvent drops every event meanwhile, and the
     * animation's end() clears it.
     */
    private boolean forcedAnimation = false;

    // Current actual fingertip up position
    private Vector pivot = new Vector();

    // Used for calculation, recreating an array every calc is not optimal
    private MotionTrackingVector[] pointers = new MotionTrackingVector[2];

    /**
     * Defaults to the anonymous adapter built in the constructor; setStateAdapter can replace it
     * at any time.
     */
    private StateAdapter stateAdapter;

    public ZoomTracker(ScrollTracker scrollTracker,
                       double farMinScale, double minScale, double maxScale, double farMaxScale,
                       IndefiniteAnimator animator,
                       Callback callback)
    throws InvalidArgumentException
    {
        // The limits must nest as farMin <= min <= max <= farMax, and equal values pass: 0.5, 1,
        // 1, 3 is accepted, while min 2 with max 1 throws.
        if (farMinScale > minScale) {
            throw new InvalidArgumentException("farMinScale > minScale, " + farMinScale + " > " + minScale);
        }
        if (minScale > maxScale) {
            throw new InvalidArgumentException("minScale > maxScale, " + minScale + " > " + maxScale);
        }
        if (maxScale > farMaxScale) {
            throw new InvalidArgumentException("maxScale > farMaxScale, " + maxScale + " > " + farMaxScale);
        }

        this.minScale = minScale;
        this.maxScale = maxScale;
        this.farMinScale = farMinScale;
        this.farMaxScale = farMaxScale;

        this.animator = animator;
        this.callback = callback;
        this.stateAdapter = new StateAdapter() {
            @Override
            public State makeCurrentState(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale) {
                return new State(farMinScale, minScale, maxScale, farMaxScale, scale);
            }

            @Override
            public State makeInterpolatedState(State state1, State state2, double progress) {
                // Each of the five fields goes through MathUtils.lerp with the same progress, so
                // all the limits move together with the scale.
                double minScale = MathUtils.lerp(state1.minScale, state2.minScale, progress);
                double maxScale = MathUtils.lerp(state1.maxScale, state2.maxScale, progress);
                double farMinScale = MathUtils.lerp(state1.farMinScale, state2.farMinScale, progress);
                double farMaxScale = MathUtils.lerp(state1.farMaxScale, state2.farMaxScale, progress);
                double scale = MathUtils.lerp(state1.scale, state2.scale, progress);

                return new State(farMinScale, minScale, maxScale, farMaxScale, scale);
            }

            @Override
            public State makeStableState(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale) {
                // Clamps only into the hard limits: with min 1 and max 3, a scale of 3.4 becomes
                // 3, 0.7 becomes 1, and 2 stays 2.
                scale = Math.min(Math.max(scale, minScale), maxScale);
                return new State(farMinScale, minScale, maxScale, farMaxScale, scale);
            }
        };

        this.scrollTracker = scrollTracker;
        this.touchTracker = scrollTracker.getTouchTracker();
    }

    /**
     * Marks the pinch active so that onPointerMove calls zoom, then reports the starting scale and
     * pivot.
     */
    private void startZoom() {
        zooming = true;
        Vector pivot = getPivot();
        callback.onZoomStart(currentScale, pivot.x, pivot.y);
    }

    /**
     * Clears the active flag so later moves are ignored, then reports the final scale.
     */
    private void endZoom() {
        zooming = false;
        Vector pivot = getPivot();
        callback.onZoomEnd(currentScale, pivot.x, pivot.y);
    }

    public void setStateAdapter(StateAdapter stateAdapter) {
        this.stateAdapter = stateAdapter;
    }

    private Vector getPivot() {
        // With exactly two pointers down, the pivot is set to their midpoint: end points (100,
        // 200) and (300, 400) give (200, 300). Otherwise the last stored pivot is returned, so
        // after a finger lifts the pivot stays where the pinch ended.
        if (touchTracker.countPointersDown() != 2) {
            // When getting touchTracking lastPos it's with adjustment.
            // this doesn't give us any movement since it adjust everything,
            // therefore *always* use the actual up spot when not at two fingers
            return pivot;
        } else {
            // Fills the reused two-slot array instead of allocating one per call.
            touchTracker.getPointersDown(pointers);
            Vector p1 = pointers[0].getEndPos();
            Vector p2 = pointers[1].getEndPos();
            pivot.x = (p1.x + p2.x) / 2.0;
            pivot.y = (p1.y + p2.y) / 2.0;
            return pivot;
        }
    }

    /* Touch tracking */

    private TouchTracker.Listener touchTrackerListener = new TouchTracker.Listener() {
        // These two flags gate the gesture so that each pinch fires one start, one end, and one
        // settling animation once all fingers are up.
        boolean zoomStarted = false;
        boolean zoomEnded = false;

        @Override
        public void onPointerDown(TouchTracker touchTracker, int pointerIndex) {
            // Starts only when the count is exactly two. While zoomEnded is still set because
            // fingers remain after a pinch, putting a second finger back does not start a new
            // pinch until all fingers have lifted.
            if (touchTracker.countPointersDown() == 2 && !zoomStarted && !zoomEnded) {
                zoomStarted = true;
                zoomEnded = false;
                setStartScale(getCurrentScale());
                startZoom();
            }
        }

        @Override
        public void onPointerMove(TouchTracker touchTracker, int pointerIndex) {
            // Moves are ignored unless a pinch is active and exactly two pointers are down, so a
            // third finger freezes the scale.
            if (!isZooming() || touchTracker.countPointersDown() != 2) {
                return;
            }

            zoom();
        }

        @Override
        public void onPointerUp(TouchTracker touchTracker, int pointerIndex) {
            // Ends the pinch as soon as the count is no longer two, and only if a pinch had
            // started.
            if (touchTracker.countPointersDown() != 2 && zoomStarted && !zoomEnded) {
                zoomEnded = true;
                zoomStarted = false;
                endZoom();
            }

            // Animate back to closest scale, if last finger up
            if (touchTracker.countPointersDown() == 0 && zoomEnded) {
                // The pivot is the last two-finger midpoint, because getPivot keeps it once fewer
                // than two pointers are down.
                Vector pivot = getPivot();

                ZoomTracker.State closest = getClosestStableState();
                // Settles over a duration of 0.3; with the default adapter, animateTo returns at
                // once if the scale is already within minScale..maxScale.
                animateTo(closest, pivot.x, pivot.y, 0.3);

                // Reset so that the next pinch can start.
                zoomEnded = false;
            }
        }

        @Override
        public void onScrollDeltaChanged(TouchTracker touchTracker, ViewUtils.Point delta) {
            // Nothing
        }
    };

    public void onTouchEvent(MotionEvent e) {
        // Dropping events here means neither the pinch flags nor the scroll tracker see any
        // touches during a forced animation.
        if(forcedAnimation) {
            return;
        }

        // beforeTouchTracker's result is handed to afterTouchTracker, so the three calls must run
        // in this order around the listener dispatch.
        boolean scrollerPositionWasSet = scrollTracker.beforeTouchTracker();
        scrollTracker.invokeTouchTracker(e, touchTrackerListener);
        scrollTracker.afterTouchTracker(e, scrollerPositionWasSet);

        // XXX: Move this out of here into the Vm
        if (touchTracker.countPointersDown() > 0) {
            // Reached only when no forced animation is running, so a finger down stops only other
            // animations.
            animator.stopAnimation();
        }
    }

    private void zoom() {
        if (touchTracker.countPointersDown() != 2) {
            return;
        }

        // Find distance between points since they could be swapped between this event and last
        touchTracker.getPointersDown(pointers);
        double startDistance = pointers[1].getStartDistance(pointers[0]);
        double endDistance = pointers[1].getEndDistance(pointers[0]);

        // Bail as to not devide with zero (well, just generally not to mess things up)
        if (startDistance == 0 || endDistance == 0) {
            return;
        }

        // For example, with startScale 1 and fingers moving from 100 to 250 apart, the raw value
        // is 2.5, which rubberClamp then bounds with the far and hard limits.
        currentScale = MathUtils.rubberClamp(startScale * (endDistance / startDistance), farMinScale, minScale, maxScale, farMaxScale);

        Vector pivot = getPivot();
        callback.onZoom(currentScale, pivot.x, pivot.y);
    }

    /* Animation */

    public synchronized void animateTo(ZoomTracker.State endState, double pivotX, double pivotY, double duration) {
        // Stops any running animation before reading the start state, so the new animation begins
        // from the values last applied.
        animator.stopAnimation();
        ZoomTracker.State startState = getCurrentState();

        // When the scale is already at the target, no animation is queued and forcedAnimation
        // stays false, so touch input is not blocked.
        if (startState.equals(endState)) {
            return;
        }

        // Blocks onTouchEvent until end() calls resetForcedAnimation or setForcedAnimation(false)
        // is called.
        forcedAnimation = true;
        animator.purgeValues((value) -> !value.getName().equals(STATE_ANIMATION));
        animator.appendAnimation((collector) -> {
            // The animated value goes from 0.0 to 1.0 over duration, and each value maps start to
            // end through the state adapter in onValueUpdated.
            collector.add(new IndefiniteAnimator.InterpolatedValue(STATE_ANIMATION, 0.0, 1.0, duration) {
                @Override
                public void start() {
                    if (callback != null) {
                        callback.onZoomStart(startState.scale, pivotX, pivotY);
                    }
                }

                @Override
                public void end() {
                    // Use the interpolator
                    onValueUpdated(1.0);
                    // The forced update at ratio 1.0 above applies endState's values exactly,
                    // whatever ratio the last frame had, before the end is reported.
                    if (callback != null) {
                        callback.onZoomEnd(endState.scale, pivotX, pivotY);
                    }
                    // Clearing the flag last keeps touch input blocked until the final update and
                    // the end callback are done.
                    resetForcedAnimation();
                }

                @Override
                public void onValueUpdated(double ratio) {
                    State interpolatedState = stateAdapter.makeInterpolatedState(startState, endState, ratio);

                    // The four limits are set before the scale so that rubberClamp uses this
                    // frame's limits; with the default adapter, halfway between scales 3.4 and 3
                    // gives 3.2.
                    setFarMinScale(interpolatedState.farMinScale);

                    setMinScale(interpolatedState.minScale);

                    setMaxScale(interpolatedState.maxScale);

                    setFarMaxScale(interpolatedState.farMaxScale);

                    setCurrentScale(
                            MathUtils.rubberClamp(interpolatedState.scale, getFarMinScale(), getMinScale(), getMaxScale(), getFarMaxScale())
                    );

                    if (callback != null) {
                        callback.onZoom(getCurrentScale(), pivotX, pivotY);
                        // onZoom receives the clamped scale, while onSetState receives the
                        // adapter's state with its unclamped scale.
                        callback.onSetState(interpolatedState);
                    }
                }
            });
        });
    }

    /* Getters */

    public State getClosestStableState() {
        // Target for settling after a pinch; with the default adapter only the scale can differ
        // from the current state.
        return this.stateAdapter.makeStableState(getFarMinScale(), getMinScale(), getMaxScale(), getFarMaxScale(), getCurrentScale());
    }

    public State getCurrentState() {
        return this.stateAdapter.makeCurrentState(getFarMinScale(), getMinScale(), getMaxScale(), getFarMaxScale(), getCurrentScale());
    }

    public boolean getForcedAnimation() {
        return forcedAnimation;
    }

    public double getScale() { return currentScale; }

    private double getCurrentScale() { return currentScale; }
    private double getFarMaxScale() { return farMaxScale; }
    private double getMaxScale() { return maxScale; }
    private double getMinScale() { return minScale; }
    private double getFarMinScale() { return farMinScale; }
    private boolean isZooming() { return zooming; }

    /* Setters */

    public synchronized void setForcedAnimation(boolean forcedAnimation) {
        // Lets callers block or unblock touch input; false is also the only way, other than the
        // animation's end(), to clear the flag.
        this.forcedAnimation = forcedAnimation;
    }

    public void setInterpolatedState(State state1, State state2, double progress) {
        // Applies one blend at once, without the animator and without clamping.
        State interpolatedState = this.stateAdapter.makeInterpolatedState(state1, state2, progress);

        // Set states
        this.minScale = interpolatedState.minScale;
        this.maxScale = interpolatedState.maxScale;
        this.farMinScale = interpolatedState.farMinScale;
        this.farMaxScale = interpolatedState.farMaxScale;
        currentScale = interpolatedState.scale;

        // The next zoom call multiplies this new scale by the full finger-distance ratio.
        startScale = currentScale;

        if (callback != null) {
            callback.onSetState(interpolatedState);
        }
    }

    public void setCurrentState(State state) {
        // Stops the animator first. Unlike the animation's end(), this leaves forcedAnimation as
        // it is, so setForcedAnimation(false) may be needed afterwards.
        this.animator.stopAnimation();

        // Set states
        this.minScale = state.minScale;
        this.maxScale = state.maxScale;
        this.farMinScale = state.farMinScale;
        this.farMaxScale = state.farMaxScale;
        currentScale = state.scale;

        // Resetting startScale makes a following pinch move scale from the new value.
        startScale = currentScale;
        if (callback != null) {
            callback.onSetState(state);
        }
    }

    private void setCurrentScale(double currentScale) {
        this.currentScale = currentScale;
    }

    private void setFarMaxScale(double farMaxScale) {
        this.farMaxScale = farMaxScale;
    }

    private void resetForcedAnimation() {
        this.forcedAnimation = false;
    }

    private void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    private void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    private void setStartScale(double startScale) {
        this.startScale = startScale;
    }

    private void setFarMinScale(double farMinScale) {
        this.farMinScale = farMinScale;
    }
}
