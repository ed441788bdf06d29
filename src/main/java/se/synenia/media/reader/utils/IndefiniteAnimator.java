/*
 * Drives animated values from Choreographer frame callbacks. appendAnimation lets an Animation add
 * its values and asks for a frame. Each frame starts new values, advances every value with its
 * elapsed seconds, drops those whose animate returns false, and posts another frame while any
 * remain. All list access is synchronized on the animator. purgeValues and stopAnimation end only
 * values that were started, so each start is paired with one end.
 */
package se.synenia.media.reader.utils;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Runs animation values frame by frame, each until it reports that it no longer changes. Values are
 * added while others run, and removed by name.
 */
public class IndefiniteAnimator {

    /**
     * One animated value. The animator calls start once, animate on every frame with the seconds
     * since start until it returns false, and end once.
     */
    public abstract static class Value {
        private final String name;

        public Value(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public abstract void start();

        /**
         * @return whether the value changed, i.e. the animation goes on.
         */
        public abstract boolean animate(double relativeFrameTime);

        public abstract void end();
    }

    /**
     * A value that goes from one number to another in a given time, eased in and out.
     */
    public abstract static class InterpolatedValue extends Value {
        private final double from;
        private final double to;
        private final double duration;

        public InterpolatedValue(String name, double from, double to, double duration) {
            super(name);
            this.from = from;
            this.to = to;
            this.duration = duration;
        }

        public abstract void onValueUpdated(double value);

        @Override
        public void start() {
        }

        @Override
        public boolean animate(double relativeFrameTime) {
            // Progress is clamped to 1, and a non-positive duration jumps straight to the end
            // value on the first frame.
            double progress = duration <= 0 ? 1 : Math.min(1, relativeFrameTime / duration);
            // Cosine easing, so the value starts and ends slowly: with duration 2 s, 0.5 s gives
            // progress 0.25 and eased 0.146, and 1 s gives 0.5 and 0.5.
            double eased = (1 - Math.cos(progress * Math.PI)) / 2;
            onValueUpdated(MathUtils.lerp(from, to, eased));
            // The frame that reaches progress 1 has already reported exactly to, so the value ends
            // on its target.
            return progress < 1;
        }

        @Override
        public void end() {
        }
    }

    /**
     * Takes the values of one animation.
     */
    public interface Collector {
        void add(Value value);
    }

    /**
     * Adds the values of one animation.
     */
    public interface Animation {
        void build(Collector collector);
    }

    private static final class Running {
        final Value value;
        /**
         * -1 marks a value that has not had its first frame; onFrame sets the time and calls start
         * then.
         */
        long startMillis = -1;

        Running(Value value) {
            this.value = value;
        }
    }

    private final List<Running> running = new ArrayList<>();
    /**
     * Keeps a single pending frame callback, however many animations are appended before the frame
     * comes.
     */
    private boolean frameScheduled = false;
    private final Choreographer.FrameCallback frameCallback = frameTimeNanos -> onFrame();

    public synchronized void appendAnimation(Animation animation) {
        // Values added here start only on the next frame, so their elapsed time counts from that
        // frame and not from this call.
        animation.build(value -> running.add(new Running(value)));
        scheduleFrame();
    }

    /**
     * Ends and removes the values that keep does not accept.
     */
    public synchronized void purgeValues(Predicate<Value> keep) {
        Iterator<Running> iterator = running.iterator();
        while (iterator.hasNext()) {
            Running entry = iterator.next();
            if (!keep.test(entry.value)) {
                iterator.remove();
                // A value that never got a frame was never started, so it is dropped without end.
                if (entry.startMillis >= 0) {
                    entry.value.end();
                }
            }
        }
    }

    /**
     * Ends every value at once.
     */
    public synchronized void stopAnimation() {
        // Copying and clearing before ending means the ended values are already gone when their
        // end runs, and a value appended from inside end stays in the list.
        List<Running> stopped = new ArrayList<>(running);
        running.clear();
        for (Running entry : stopped) {
            if (entry.startMillis >= 0) {
                entry.value.end();
            }
        }
    }

    public synchronized boolean isAnimating() {
        return !running.isEmpty();
    }

    private void scheduleFrame() {
        if (!frameScheduled && !running.isEmpty()) {
            frameScheduled = true;
            // Choreographer.getInstance belongs to the calling thread and needs a Looper, so
            // appendAnimation has to run on such a thread; frames then come on that thread.
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private synchronized void onFrame() {
        frameScheduled = false;
        long now = SystemClock.uptimeMillis();
        // Iterates a copy because start, animate and end may call back to append or purge values;
        // the contains check skips entries removed earlier in this same frame.
        for (Running entry : new ArrayList<>(running)) {
            if (!running.contains(entry)) {
                continue;
            }
            if (entry.startMillis < 0) {
                entry.startMillis = now;
                entry.value.start();
            }
            // Elapsed seconds since the value's first frame. A value started at 1000 ms uptime is
            // passed 0.25 on a frame at 1250 ms, and the first frame always passes 0.
            if (!entry.value.animate((now - entry.startMillis) / 1000.0)) {
                running.remove(entry);
                entry.value.end();
            }
        }
        // Posts the next frame only while values remain, so callbacks stop once every value has
        // ended or been purged.
        scheduleFrame();
    }
}
