/*
 * Estimates how fast a touch gesture was moving when the last finger lifts, and hands that speed
 * in units per second to a Callback along with the tracking flag. Positions arrive either as
 * scroll deltas from a TouchTracker or as raw MotionEvents. Both paths append time-stamped points
 * to one shared eight-slot ring buffer, which overwrites its oldest point once full. At gesture
 * end the buffer rebuilds the position one time window before the newest point, by exact match,
 * interpolation or extrapolation, and divides the displacement by that window. The buffer is
 * cleared on ACTION_DOWN, on a second finger, when the listener reports no pointers left, and
 * whenever tracking is toggled.
 */
package se.synenia.media.reader.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Locale;

import se.synenia.media.reader.math.Vector;

/**
 * Class for tracking touch input movement.
 * <p>
 * This class is used to track not only single touch input,
 * but combinations of multiple touch inputs.
 * <p>
 * Receive events from the TouchTracker via the TouchTracker.Listener interface.
 * <p>
 * Calculate the mean velocity of the movement during the configured time window.
 */
public class VelocityTracker implements TouchTracker.Listener {
    /**
     * Tag used for every Log.e call below, including those in the nested buffer class.
     */
    private static final String TAG = VelocityTracker.class.getSimpleName();

    /**
     * Interface for a callback, which is called whenever a touch gesture has ended.
     */
    public interface Callback {
        /**
         * Notify the holder of a touch event that all fingers have been lifted.
         *
         * @param velocityX Velocity in moved pixels per second.
         * @param velocityY Velocity in moved pixels per second.
         * @param trackingEnabled Whether tracking was enabled when the gesture ended.
         */
        void onActionUp(double velocityX, double velocityY, boolean trackingEnabled);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * While false, neither input path records samples; the flag is also forwarded unchanged to the
     * callback.
     */
    private boolean trackingEnabled = true;

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Set false by a second finger going down; ACTION_MOVE samples are then ignored until the next
     * ACTION_DOWN resets it. The scroll-delta path does not consult it.
     */
    private boolean validSession = true;
    /**
     * Averaging span in seconds. It is truncated to whole milliseconds during lookup, so a window
     * under 0.001 s yields zero velocity.
     */
    private final double timeWindow;
    private final PositionSampleArray positionSamples = new PositionSampleArray();
    private final se.synenia.media.reader.utils.VelocityTracker.Callback callback;
    /**
     * Reused output vector, overwritten by each velocity computation before its components go to
     * the callback.
     */
    private final Vector meanVelocity = new Vector();

    /**
     * One recorded point: coordinates as the caller supplied them and mTime in milliseconds of
     * SystemClock.elapsedRealtime. The private constructor means only this class creates
     * instances.
     */
    public static class PositionSample {
        public double x = 0;
        public double y = 0;
        public long mTime = 0;

        private PositionSample() {
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the decimal separator a period whatever the device locale.
            return String.format(Locale.ENGLISH, "(%.2f, %.2f)@t = %d", x, y, mTime);
        }
    }

    /**
     * Ring buffer of time-stamped position samples.
     */
    public static class PositionSampleArray {
        /**
         * mSize counts live samples, at most 8, and mEnd is the slot the next add writes to. The
         * newest sample is therefore at mEnd - 1 and the oldest at mEnd - mSize, both wrapped into
         * the array with MathUtils.mod.
         */
        private int mSize = 0;
        private int mEnd = 0;
        /**
         * All eight slots are preallocated by the initializer below and reused, so adding a sample
         * allocates nothing.
         */
        private final se.synenia.media.reader.utils.VelocityTracker.PositionSample[] mSamples = new se.synenia.media.reader.utils.VelocityTracker.PositionSample[8];
        {
            for (int i = 0; i < mSamples.length; ++i) {
                mSamples[i] = new se.synenia.media.reader.utils.VelocityTracker.PositionSample();
            }
        }

        /**
         * Returns the position the pointer had timeOffset seconds before the newest sample, or
         * null only when empty. Only an exact timestamp match returns a buffer slot itself; every
         * other result is a new object stamped with minTime. Example: samples at t=1000 x=10 and
         * t=1100 x=30 with offset 0.05 give minTime=1050. The start is then the 1000 sample and k
         * = 50 / 100 = 0.5, so x = 30 + (10 - 30) * 0.5 = 20.
         */
        @SuppressWarnings("SameParameterValue")
        private se.synenia.media.reader.utils.VelocityTracker.PositionSample getSampleByTime(double timeOffset) {
            if (0 == mSize)
                return null;

            int iLast = MathUtils.mod(mEnd - 1, mSamples.length);
            // minTime is the target timestamp in milliseconds; the fractional part of timeOffset *
            // 1000 is truncated.
            long minTime = mSamples[iLast].mTime - ((long)(timeOffset * 1000));
            int iFirst = MathUtils.mod(mEnd - mSize, mSamples.length);
            se.synenia.media.reader.utils.VelocityTracker.PositionSample r;

            // A single sample carries no motion, so it is returned as if the pointer stayed put,
            // which gives zero displacement in the caller.
            if (mSize == 1) {
                r = new se.synenia.media.reader.utils.VelocityTracker.PositionSample();
                r.x = mSamples[iFirst].x;
                r.y = mSamples[iFirst].y;
                r.mTime = minTime;
                // Non-finite coordinates are logged and replaced with 0 so they cannot spread into
                // the velocity.
                if (Double.isNaN(r.x)) {
                    Log.e(TAG, "r.x = NaN = first sample.x");
                    r.x = 0;
                }
                if (Double.isInfinite(r.x)) {
                    Log.e(TAG, "r.x = Infinity = first sample.x");
                    r.x = 0;
                }
                if (Double.isNaN(r.y)) {
                    Log.e(TAG, "r.y = NaN = first sample.y");
                    r.y = 0;
                }
                if (Double.isInfinite(r.y)) {
                    Log.e(TAG, "r.y = Infinity = first sample.y");
                    r.y = 0;
                }
                return r;
            }

            // Walks from newest to oldest, looking for the newest sample at or before minTime. If
            // none is older, sampleIfAllFail stays at the oldest sample, which then starts an
            // extrapolation.
            int sampleIfAllFail = iFirst;
            for (int i = 0; i < mSize; ++i) {
                int iSample = MathUtils.mod(iLast - i, mSamples.length);
                se.synenia.media.reader.utils.VelocityTracker.PositionSample _r = mSamples[iSample];
                // An exact match is returned directly, and unlike the other branches its
                // non-finite values are only logged, not replaced.
                if (_r.mTime == minTime) {
                    if (Double.isNaN(_r.x)) {
                        Log.e(TAG, "sample.x = NaN = explicit sample");
                    }
                    if (Double.isInfinite(_r.x)) {
                        Log.e(TAG, "sample.x = Infinity = explicit sample");
                    }
                    if (Double.isNaN(_r.y)) {
                        Log.e(TAG, "sample.y = NaN = explicit sample");
                    }
                    if (Double.isInfinite(_r.y)) {
                        Log.e(TAG, "sample.y = Infinity = explicit sample");
                    }
                    return _r;
                } else if (_r.mTime < minTime) {
                    sampleIfAllFail = iSample;
                    break;
                }
            }

            // Could not find matching timestamp.
            if (sampleIfAllFail == iLast) {
                // Use the last sample at the requested time.
                r = new se.synenia.media.reader.utils.VelocityTracker.PositionSample();
                // Reached only when the newest sample itself is older than minTime, which needs a
                // negative timeOffset; the newest position is reused at minTime.
                r.x = mSamples[iLast].x;
                r.y = mSamples[iLast].y;
                r.mTime = minTime;
                if (Double.isNaN(r.x)) {
                    Log.e(TAG, "r.x = NaN = last sample.x");
                    r.x = 0;
                }
                if (Double.isInfinite(r.x)) {
                    Log.e(TAG, "r.x = Infinity = last sample.x");
                    r.x = 0;
                }
                if (Double.isNaN(r.y)) {
                    Log.e(TAG, "r.y = NaN = last sample.y");
                    r.y = 0;
                }
                if (Double.isInfinite(r.y)) {
                    Log.e(TAG, "r.y = Infinity = last sample.y");
                    r.y = 0;
                }
                return r;
            } else {
                // Interpolation.
                int iEnd = MathUtils.mod(sampleIfAllFail + 1, mSamples.length);
                // Skip samples sharing the start sample's timestamp.
                while ((mSamples[iEnd].mTime == mSamples[sampleIfAllFail].mTime) && inBounds(iEnd) && (iEnd != sampleIfAllFail)) {
                    // inBounds keeps the scan inside the live range, because slots past the newest
                    // may hold stale data when the buffer is not full. The mod wraps the index
                    // past slot 7.
                    iEnd += 1;

                    iEnd = MathUtils.mod(iEnd, mSamples.length);
                }

                // No later distinct timestamp exists, so the start position is reused at minTime;
                // this branch also keeps dTime below from being zero.
                if (!inBounds(iEnd) || (iEnd == sampleIfAllFail)) {
                    r = new se.synenia.media.reader.utils.VelocityTracker.PositionSample();
                    r.x = mSamples[sampleIfAllFail].x;
                    r.y = mSamples[sampleIfAllFail].y;
                    r.mTime = minTime;
                    return r;
                }
                // dx and dy point from the end sample back to the start sample, so scaling by k
                // steps backwards in time from the end.
                double dx = mSamples[sampleIfAllFail].x - mSamples[iEnd].x;
                double dy = mSamples[sampleIfAllFail].y - mSamples[iEnd].y;
                // Time from interpolation point to iEnd and iStart.
                long dTime = mSamples[iEnd].mTime - mSamples[sampleIfAllFail].mTime;
                long dEnd = mSamples[iEnd].mTime - minTime;
                // k is 0 at the end sample and 1 at the start. When the oldest sample is the start
                // and minTime lies before it, k exceeds 1 and the line is extended further back;
                // e.g. start t=1020, end t=1040, minTime=1000 gives k = 40 / 20 = 2.
                double k = (double) dEnd / (double) dTime;

                r = new se.synenia.media.reader.utils.VelocityTracker.PositionSample();
                r.x = (dx * k) + mSamples[iEnd].x;
                r.y = (dy * k) + mSamples[iEnd].y;
                r.mTime = minTime;
                // Non-finite results are logged with their operands and indices, then zeroed.
                if (Double.isNaN(r.x)) {
                    Log.e(TAG, "r.x = NaN = " + mSamples[iEnd].x + " + " + dx + " * " + k);
                    Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + sampleIfAllFail + ", samples.length = " + mSamples.length + ", size = " + mSize + ", iFirst = " + iFirst + ", iLast = " + iLast);
                    Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[sampleIfAllFail].mTime);
                    r.x = 0;
                }
                if (Double.isInfinite(r.x)) {
                    Log.e(TAG, "r.x = Infinity = " + mSamples[iEnd].x + " + " + dx + " * " + k);
                    Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + sampleIfAllFail + ", samples.length = " + mSamples.length + ", size = " + mSize + ", iFirst = " + iFirst + ", iLast = " + iLast);
                    Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[sampleIfAllFail].mTime);
                    r.x = 0;
                }
                if (Double.isNaN(r.y)) {
                    Log.e(TAG, "r.y = NaN = " + mSamples[iEnd].y + " + " + dy + " * " + k);
                    Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + sampleIfAllFail + ", samples.length = " + mSamples.length + ", size = " + mSize + ", iFirst = " + iFirst + ", iLast = " + iLast);
                    Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[sampleIfAllFail].mTime);
                    r.y = 0;
                }
                if (Double.isInfinite(r.y)) {
                    Log.e(TAG, "r.y = Infinity = " + mSamples[iEnd].y + " + " + dy + " * " + k);
                    Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + sampleIfAllFail + ", samples.length = " + mSamples.length + ", size = " + mSize + ", iFirst = " + iFirst + ", iLast = " + iLast);
                    Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[sampleIfAllFail].mTime);
                    r.y = 0;
                }
                return r;
            }
        }

        /**
         * Reports whether slot i holds a live sample, including when the live range wraps past the
         * array end. It is reached only from getSampleByTime with at least two samples.
         */
        private boolean inBounds(int i) {
            if (i < 0 || i >= mSamples.length)
                return false;

            int iFirst = MathUtils.mod(mEnd - mSize, mSamples.length);
            int iLast = MathUtils.mod(mEnd - 1, mSamples.length);

            // Example: mEnd=2 and mSize=5 give iFirst=5 and iLast=1, so the live slots are 5, 6,
            // 7, 0 and 1 and the second test applies.
            if (iLast >= iFirst)
                return ((i >= iFirst) && (i <= iLast));
            else
                return ((i >= iFirst) || (i <= iLast));
        }

        /**
         * Add a new time-stamped position sample to the array.
         */
        public final void add(Vector position) {
            add(position.x, position.y);
        }

        /**
         * Add a new time-stamped position sample to the array.
         */
        public final void add(double x, double y) {
            // Writes into the preallocated slot at mEnd, overwriting the oldest sample once eight
            // exist. The timestamp is the clock time when add runs, not the event's own time.
            mSamples[mEnd].x = x;
            mSamples[mEnd].y = y;
            mSamples[mEnd].mTime = SystemClock.elapsedRealtime();

            mEnd += 1;
            mEnd %= mSamples.length;

            // mSize stops at the array length, after which each add drops the oldest sample.
            if (mSize < mSamples.length)
                mSize += 1;
        }

        /**
         * Returns the live slot object itself, whose fields later add calls overwrite.
         */
        public PositionSample getFirstSample() {
            if (0 == mSize)
                return null;

            int iFirst = MathUtils.mod(mEnd - mSize, mSamples.length);
            return mSamples[iFirst];
        }

        public PositionSample getLastSample() {
            if (0 == mSize)
                return null;

            int iLast = MathUtils.mod(mEnd - 1, mSamples.length);
            return mSamples[iLast];
        }

        /**
         * Calculates the mean velocity over a time window.
         *
         * @param timeWindow Time window in seconds to use for smoothing.
         */
        public final void getMeanVelocitySince(Vector velocity, double timeWindow) {
            // Output is zeroed first so the empty and null cases report no motion.
            velocity.x = 0;
            velocity.y = 0;
            if (0 == mSize)
                return;

            se.synenia.media.reader.utils.VelocityTracker.PositionSample sample = getSampleByTime(timeWindow);
            if (sample == null) {
                return;
            }
            int iLast = MathUtils.mod(mEnd - 1, mSamples.length);
            // The reference sample's timestamp is minTime, so deltaT equals the window in whole
            // milliseconds and is zero only when that truncates to 0. Example: a 0.1 s window,
            // newest x=200 and reference x=180 give (200 - 180) / 0.1 = 200 per second.
            long deltaT = (mSamples[iLast].mTime - sample.mTime);
            if (deltaT != 0) {
                double deltaT_s = (double)deltaT / 1000.0;
                velocity.x = (mSamples[iLast].x - sample.x) / deltaT_s;
                velocity.y = (mSamples[iLast].y - sample.y) / deltaT_s;
                if (Double.isNaN(velocity.x)) {
                    Log.e(TAG, "velocity.x = NaN = (" + mSamples[iLast].x + " - " + sample.x + ") / " + deltaT_s);
                    velocity.x = 0;
                }
                if (Double.isInfinite(velocity.x)) {
                    Log.e(TAG, "velocity.x = Infinity = (" + mSamples[iLast].x + " - " + sample.x + ") / " + deltaT_s);
                    velocity.x = 0;
                }
                if (Double.isNaN(velocity.y)) {
                    Log.e(TAG, "velocity.y = NaN = (" + mSamples[iLast].y + " - " + sample.y + ") / " + deltaT_s);
                    velocity.y = 0;
                }
                if (Double.isInfinite(velocity.y)) {
                    Log.e(TAG, "velocity.y = Infinity = (" + mSamples[iLast].y + " - " + sample.y + ") / " + deltaT_s);
                    velocity.y = 0;
                }
            }
        }

        /**
         * Only the counters are reset; slot contents remain but are ignored while mSize is zero.
         */
        public void clear() {
            mSize = 0;
            mEnd = 0;
        }

        public final int getSize() {
            return mSize;
        }
    }

    /**
     * Create a new velocity tracker with a given time window.
     *
     * @param timeWindow Time window in seconds to use for smoothing calculated velocity.
     */
    public VelocityTracker(double timeWindow, se.synenia.media.reader.utils.VelocityTracker.Callback callback) {
        // callback is invoked without a null check when a gesture ends, so it must be non-null.
        this.timeWindow = timeWindow;
        this.callback = callback;
    }

    @Override
    public void onScrollDeltaChanged(TouchTracker source, ViewUtils.Point newScrollDelta) {
        // Each scroll delta from the TouchTracker is recorded as a position.
        if (trackingEnabled) {
            positionSamples.add(newScrollDelta.x, newScrollDelta.y);
        }
    }

    @Override
    public void onPointerDown(TouchTracker source, int nDown) {
    }

    @Override
    public void onPointerMove(TouchTracker source, int nDown) {
    }


    @Override
    public void onPointerUp(TouchTracker source, int nDown) {
        // Velocity is reported only when the last pointer lifts, then the buffer is cleared for
        // the next gesture.
        if (source.countPointersDown() == 0) {
            positionSamples.getMeanVelocitySince(meanVelocity, timeWindow);

            callback.onActionUp(meanVelocity.x, meanVelocity.y, trackingEnabled);

            positionSamples.clear();
        }
    }

    /**
     * Interpret the touch input.
     * <p>
     * Pass the event to the relevant movement recorders.
     * @param event The event to interpret.
     */
    public void onTouchEvent(MotionEvent event) {
        // Actions other than the four below, such as ACTION_CANCEL and ACTION_POINTER_UP, are
        // ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a fresh gesture: old samples are dropped, the down position becomes the
                // first sample, and multi-touch invalidation is lifted.
                positionSamples.clear();
                if (trackingEnabled) {
                    positionSamples.add(event.getX(), event.getY());
                }
                validSession = true;
                break;

            case MotionEvent.ACTION_UP:
                // The buffer is not cleared here; the next ACTION_DOWN does that. After a second
                // finger, MotionEvents add nothing more, so on this path alone the reported
                // velocity is zero.
                positionSamples.getMeanVelocitySince(meanVelocity, timeWindow);

                callback.onActionUp(meanVelocity.x, meanVelocity.y, trackingEnabled);

                break;

            case MotionEvent.ACTION_POINTER_DOWN: // A second finger invalidates the current session.
                positionSamples.clear();
                validSession = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (trackingEnabled && validSession) {
                    positionSamples.add(event.getX(), event.getY());
                }
                break;
        }
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        // The clear runs on every toggle, so a gesture spanning a toggle reports velocity only
        // from points recorded after it.
        positionSamples.clear();
    }
}
