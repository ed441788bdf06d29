/*
 * Tracks a fixed array of jobs with a volatile count of those not yet completed, which starts at
 * the array length and is exposed for atomic updates through a static field updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CompletionCounter {

    /**
     * The updater finds the field by this exact string, so renaming the field makes class
     * initialization fail.
     */
    public static final AtomicIntegerFieldUpdater NOT_COMPLETED_COUNT_UPDATER =
        AtomicIntegerFieldUpdater.newUpdater(CompletionCounter.class, "notCompletedCount$volatile");

    public final jc1[] jobs;
    private volatile int notCompletedCount$volatile;

    public CompletionCounter(jc1[] jobs) {

        this.jobs = jobs;
        this.notCompletedCount$volatile = jobs.length;
    }
}
