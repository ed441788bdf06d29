/*
 * Runs a delegate Runnable and then, unless its disposable has been disposed, reschedules itself
 * on the scheduler and swaps the new handle into the disposable. While the clock stays within a
 * drift tolerance of the previous run, runs stay on a fixed grid of phaseNanos + runCount *
 * period. Otherwise the grid restarts from the current time.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class PeriodicTask implements Runnable {
    public long runCount;
    public final TaskScheduler scheduler;
    public final Object delegate;
    public final CompletableDisposable disposable;
    public final long period;
    public long lastRunNanos;
    public long phaseNanos;

    public PeriodicTask(TaskScheduler scheduler, long phaseNanos, Runnable delegate, long lastRunNanos, CompletableDisposable disposable, long period) {
        this.scheduler = scheduler;
        this.delegate = delegate;
        this.disposable = disposable;
        this.period = period;
        this.lastRunNanos = lastRunNanos;
        this.phaseNanos = phaseNanos;
    }

    @Override
    public final void run() {
        ((Runnable) this.delegate).run();
        CompletableDisposable disposable = this.disposable;
        if (!disposable.isDisposed()) {
            TimeUnit unit = TimeUnit.NANOSECONDS;
            TaskScheduler scheduler = this.scheduler;
            scheduler.getClass();
            long now = TaskScheduler.now(unit);
            long slack = SchedulerSettings.clockDriftTolerance;
            long last = lastRunNanos;
            long period = this.period;
            long next;
            // This is the in-step case: now is no earlier than last minus slack and is before last
            // + period + slack. With period 100, phase 0 and runCount going from 2 to 3, next is
            // 3*100+0=300.
            if (now + slack >= last && now < last + period + slack) {
                long phase = this.phaseNanos;
                next = (runCount += 1) * period + phase;
            } else {
                // After a clock jump, next becomes now + period and the phase is recomputed so the
                // grid passes through next. With now 1000, period 100 and runCount becoming 3,
                // next is 1100 and the phase is 1100-300=800.
                next = now + period;
                this.phaseNanos = next - period * (runCount += 1);
            }
            // The delay passed to schedule is next - now, measured from the same clock reading
            // that is saved here.
            lastRunNanos = now;
            DisposableRefs.replace(disposable, scheduler.schedule(this, next - now, unit));
        }
    }
}
