/*
 * Schedules a repeating task on the executor's scheduler: mode 0 runs at a fixed rate, and any
 * other mode uses a fixed delay between runs. Each schedule call wraps the task and the given
 * event in a new ScheduledRunnable, tagged 0 or 2, and returns its future.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskFactory implements TaskScheduler {
    public final DelegatingExecutor executor;
    public final Runnable task;
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;
    public final int mode;

    public ScheduledTaskFactory(DelegatingExecutor eventStartThread, Runnable eventMessage, long delay, long interval, TimeUnit unit, int mode) {
        this.mode = mode;
        this.executor = eventStartThread;
        this.task = eventMessage;
        this.initialDelay = delay;
        this.period = interval;
        this.unit = unit;
    }

    @Override
    public final ScheduledFuture schedule(DispatchHolder simpleEvent) {
        switch (mode) {
            case 0:
                DelegatingExecutor statsDispatchThread = this.executor;
                // At a fixed rate, initialDelay 0 with period 5 starts runs at 0, 5, 10 in the
                // given unit, whatever each run takes.
                return statsDispatchThread.scheduler.scheduleAtFixedRate(new ScheduledRunnable(statsDispatchThread, this.task, simpleEvent, 0), this.initialDelay, this.period, this.unit);

            default:
                DelegatingExecutor scheduledPoolExecutor = this.executor;
                // With a fixed delay, each run starts one period after the previous run ends.
                return scheduledPoolExecutor.scheduler.scheduleWithFixedDelay(new ScheduledRunnable(scheduledPoolExecutor, this.task, simpleEvent, 2),this.initialDelay,this.period,this.unit);

        }
    }
}
