/*
 * Base for schedulers that implement only schedule. execute schedules with zero delay.
 * schedulePeriodically builds a PeriodicTask from absolute nanosecond times and returns a
 * container whose inner slot holds the first scheduled handle.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class ScheduledExecutorBase implements Releasable {
	public void execute(QueuedRunnable task) {
		schedule(task, 0L, TimeUnit.NANOSECONDS);
	}
	
 public abstract Releasable schedule(Runnable runnable, long l, TimeUnit timeUnit);
 
 public static long currentTime(TimeUnit unit) {
		// The clock source depends on SchedulerConfig.useNanoTime, and the result is converted
		// into the requested unit.
		if (SchedulerConfig.useNanoTime) return unit.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
		return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}	
	public final Releasable schedulePeriodically(Runnable runnable, long delay, long period) {
		// delay and period are always read as seconds, whatever the caller means.
		final TimeUnit unit = TimeUnit.SECONDS;
		
		final CompletableDisposable disposableBase = new CompletableDisposable(3);
		final CompletableDisposable base = new CompletableDisposable(3);
		base.lazySet(disposableBase);

		long nextTime = currentTime(TimeUnit.NANOSECONDS);
        final long periodNanos = unit.toNanos(period);
        final long firstNowNanos = nextTime;
        // Example: a delay of 2 and a period of 5 give a first run at start plus 2,000,000,000 ns
        // and a period of 5,000,000,000 ns.
        nextTime += unit.toNanos(delay);

         PeriodicTask task = new PeriodicTask(this, nextTime, runnable, firstNowNanos, base, periodNanos);
        Releasable first = schedule(task, delay, unit);
        // When scheduling yields the no-op handle, it is returned as is and both containers are
        // dropped.
        if (first == NoOpReleasable.INSTANCE) {
            return first;
        }
        // The first handle goes into disposableBase, which base holds through the lazySet above.
        ReleasableHelper.replace(disposableBase, first);
        return base;
	}
}
