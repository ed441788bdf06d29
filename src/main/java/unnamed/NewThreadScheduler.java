/*
 * A scheduler that gives each worker a factory for new threads named with the RxNewThreadScheduler
 * prefix.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends TaskScheduler {
    private static final String THREAD_NAME_PREFIX = "RxNewThreadScheduler";
    private static final String THREAD_PRIORITY_PROPERTY = "rx3.newthread-priority";
    public static final PriorityThreadFactory NEW_THREAD_FACTORY;
    public final ThreadFactory threadFactory = NEW_THREAD_FACTORY;

    static {
        // The system property overrides the default priority 5 and is clamped to 1..10, e.g. 20
        // becomes 10 and 0 becomes 1.
        int priority = Math.max(1, Math.min(10, Integer.getInteger(THREAD_PRIORITY_PROPERTY, 5).intValue()));
        NEW_THREAD_FACTORY = new PriorityThreadFactory(THREAD_NAME_PREFIX, priority, false);
    }

    @Override
    public final SchedulerWorker createWorker() {
        return new ThreadWorker(this.threadFactory);
    }
}
