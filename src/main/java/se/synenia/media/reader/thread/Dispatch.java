/*
 * Wraps one main-thread Handler and one cached pool of daemon threads. Async posts the work and
 * returns at once. Sync.main blocks the caller until the main thread has run the work, and Delayed
 * posts to the main thread after a delay. removeCallbacks can withdraw main-thread posts, delayed
 * ones included, before they start.
 */
package se.synenia.media.reader.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a background pool:
 * {@code Dispatch.async.main(r)}, {@code Dispatch.async.bg(r)}, {@code Dispatch.sync.main(r)} and
 * {@code Dispatch.after(ms).main(r)}.
 */
public final class Dispatch {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the JVM alive. The cached pool creates threads as needed and
     * reuses idle ones.
     */
    private static final ExecutorService sBackground = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "Dispatch-bg");
        thread.setDaemon(true);
        return thread;
    });

    /** Posts work without waiting for it. */
    public static final Async async = new Async();
    /** Runs work and waits until it has run. */
    public static final Sync sync = new Sync();

    private Dispatch() {
    }

    /** Work on the main thread, started after the given delay. */
    public static Delayed after(final long delayMillis) {
        return new Delayed(delayMillis);
    }

    /** Drops main-thread work that has not started yet. */
    public static void removeCallbacks(final Runnable runnable) {
        // Affects only posts of this exact Runnable instance; work sent with bg cannot be
        // withdrawn here.
        sMainHandler.removeCallbacks(runnable);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static final class Async {
        private Async() {
        }

        public void main(final Runnable runnable) {
            sMainHandler.post(runnable);
        }

        public void bg(final Runnable runnable) {
            sBackground.execute(runnable);
        }
    }

    public static final class Sync {
        private Sync() {
        }

        /** Runs on the main thread and returns once it has run; runs at once on the main thread. */
        public void main(final Runnable runnable) {
            // Running directly on the main thread avoids waiting on a latch that only the main
            // thread itself could release, which would never happen.
            if (isMainThread()) {
                runnable.run();
                return;
            }
            final CountDownLatch done = new CountDownLatch(1);
            sMainHandler.post(() -> {
                try {
                    runnable.run();
                } finally {
                    // Counted down in finally, so a runnable that throws still releases the
                    // waiting caller.
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                // On interrupt the wait ends early and the interrupt flag is restored; the
                // runnable may still run later.
                Thread.currentThread().interrupt();
            }
        }
    }

    public static final class Delayed {
        private final long mDelayMillis;

        private Delayed(final long delayMillis) {
            mDelayMillis = delayMillis;
        }

        public void main(final Runnable runnable) {
            sMainHandler.postDelayed(runnable, mDelayMillis);
        }
    }
}
