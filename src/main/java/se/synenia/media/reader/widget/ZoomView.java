/*
 * Adds zoom to the scroll view through a ZoomTracker built on the inherited scrollTracker and
 * animator. Pinch steps arrive as tracker callbacks, which rescale scrollTracker around the pinch
 * point, reapply the scroll and then tell the listeners. setZoomScale does the same from code,
 * centring the content around an offset, and State carries the scale and its bounds so they can be
 * saved and restored. If the tracker rejects its arguments, the error is logged and zoomTracker
 * stays null: touches then get plain scroll tracking, and zoom changes only rescale the view.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.utils.ZoomTracker;
import timber.log.Timber;

/**
 * A PrenlyScrollView that also zooms its child by pinching (ZoomTracker) or through setZoomScale.
 */
public class ZoomView extends PrenlyScrollView {

    /**
     * The four bounds go to ZoomTracker and into every State in ascending order: far minimum,
     * minimum, maximum, far maximum.
     */
    private static final double FAR_MIN_SCALE = 0.8;
    private static final double MIN_SCALE = 1.0;
    private static final double MAX_SCALE = 4.0;
    private static final double FAR_MAX_SCALE = 5.0;

    /**
     * The default methods let a listener implement only onZoom.
     */
    public interface OnZoomListener {
        void onZoom(double scale);

        default void onZoomStart(double scale) {
        }

        default void onZoomEnd(double scale) {
        }
    }

    /** The zoom state kept across recreation. */
    public static class State extends ZoomTracker.State {
        public State(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale) {
            super(farMinScale, minScale, maxScale, farMaxScale, scale);
        }

        protected State(Parcel in) {
            super(in);
        }

        /**
         * Parcelable requires this CREATOR to rebuild a State from a Parcel and to make State
         * arrays.
         */
        public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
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

    /**
     * Callbacks loop over a copy, so a listener may add or remove listeners while it is being
     * called.
     */
    private final List<OnZoomListener> zoomListeners = new ArrayList<>();
    private ZoomTracker zoomTracker;
    /**
     * Starts at 1.0, no zoom, and getContentScale reports this value.
     */
    private double scale = MIN_SCALE;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            zoomTracker = new ZoomTracker(scrollTracker, FAR_MIN_SCALE, MIN_SCALE, MAX_SCALE, FAR_MAX_SCALE, animator,
                    new ZoomTracker.Callback() {
                        @Override
                        public void onZoomStart(double scale, double xPivot, double yPivot) {
                            for (OnZoomListener listener : new ArrayList<>(zoomListeners)) {
                                listener.onZoomStart(scale);
                            }
                        }

                        @Override
                        public void onZoom(double scale, double xPivot, double yPivot) {
                            // The view is rescaled before listeners are told, so they see it at
                            // the new scale.
                            applyScale(scale, xPivot, yPivot);
                            for (OnZoomListener listener : new ArrayList<>(zoomListeners)) {
                                listener.onZoom(scale);
                            }
                        }

                        @Override
                        public void onZoomEnd(double scale, double xPivot, double yPivot) {
                            applyScale(scale, xPivot, yPivot);
                            for (OnZoomListener listener : new ArrayList<>(zoomListeners)) {
                                listener.onZoomEnd(scale);
                            }
                        }

                        @Override
                        public void onSetState(ZoomTracker.State state) {
                            // A restored state has no pinch point, so the view's centre is used.
                            applyScale(state.scale, getWidth() / 2.0, getHeight() / 2.0);
                        }
                    });
        } catch (ZoomTracker.InvalidArgumentException e) {
            // zoomTracker stays null; trackTouch and the state methods check for that.
            Timber.e(e);
        }
    }

    /**
     * Records the scale, rescales scrollTracker around the pivot in view pixels, then moves the
     * content to the scroll position that results.
     */
    private void applyScale(double newScale, double pivotX, double pivotY) {
        scale = newScale;
        scrollTracker.setContentScale(newScale, newScale, pivotX, pivotY);
        applyScroll(scrollTracker.queryScrollPos());
    }

    @Override
    protected double getContentScale() {
        return scale;
    }

    @Override
    protected void trackTouch(MotionEvent ev) {
        // With a tracker, it gets every touch in place of the base scroll tracking.
        if (zoomTracker != null) {
            zoomTracker.onTouchEvent(ev);
        } else {
            super.trackTouch(ev);
        }
    }

    public double getZoomScale() {
        return scale;
    }

    /**
     * Zooms to newScale and moves the content by offset from its centred position (in view pixels).
     */
    public void setZoomScale(double newScale, ViewUtils.Point offset) {
        // Start is reported with the old scale, before anything changes.
        for (OnZoomListener listener : new ArrayList<>(zoomListeners)) {
            listener.onZoomStart(scale);
        }
        scale = newScale;
        // Rescales around the view's centre.
        scrollTracker.setContentScale(newScale, newScale, getWidth() / 2.0, getHeight() / 2.0);
        // Without a child only the scale changes and the scroll position is not recentred.
        if (getChild() != null) {
            // Centring: scroll = (content − viewport) / 2 − offset. A child 1000 px wide at scale
            // 2 is 2000 px; in a 1080 px viewport that is (2000 − 1080) / 2 = 460, and offset.x
            // 100 gives 360, so a positive offset moves the content right.
            double contentWidth = getChild().getMeasuredWidth() * newScale;
            double contentHeight = getChild().getMeasuredHeight() * newScale;
            double viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            double viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            scrollTracker.setScrollPos((contentWidth - viewWidth) / 2.0 - offset.x,
                    (contentHeight - viewHeight) / 2.0 - offset.y);
            // The stable position is worked out from the raw position just set, so both
            // setScrollPos calls must happen in this order.
            ViewUtils.Point stable = scrollTracker.queryStableScrollPos().getScrollPos();
            scrollTracker.setScrollPos(stable.x, stable.y);
        }
        if (zoomTracker != null) {
            // Keeps the tracker on the new scale, so the next pinch starts from it.
            zoomTracker.setCurrentState(new ZoomTracker.State(FAR_MIN_SCALE, MIN_SCALE, MAX_SCALE, FAR_MAX_SCALE, newScale));
        }
        applyScroll(scrollTracker.queryScrollPos());
        for (OnZoomListener listener : new ArrayList<>(zoomListeners)) {
            // Each listener gets onZoom and then onZoomEnd with the new scale, ending the start
            // event sent above.
            listener.onZoom(newScale);
            listener.onZoomEnd(newScale);
        }
    }

    public State getCurrentState() {
        // The bounds are the constants; only the scale varies.
        return new State(FAR_MIN_SCALE, MIN_SCALE, MAX_SCALE, FAR_MAX_SCALE, scale);
    }

    public void setCurrentState(State state) {
        if (zoomTracker != null) {
            zoomTracker.setCurrentState(state);
        }
        // Applied here as well, so the view rescales even when zoomTracker is null.
        applyScale(state.scale, getWidth() / 2.0, getHeight() / 2.0);
    }

    public void addOnZoomListener(OnZoomListener listener) {
        // Null and already registered listeners are ignored, so each one is called once per event.
        if (listener != null && !zoomListeners.contains(listener)) {
            zoomListeners.add(listener);
        }
    }

    public void removeOnZoomListener(OnZoomListener listener) {
        // Removing a listener that was never added does nothing.
        zoomListeners.remove(listener);
    }
}
