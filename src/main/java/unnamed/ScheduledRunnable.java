/*
 * Leases one worker from a ScheduledPool and schedules tasks on it through a TaskGroup. The
 * constructor takes an idle worker from the pool queue or creates and registers a new one; dispose
 * runs once, disposes the group and returns the worker to the queue with a fresh expiration time,
 * either directly or by scheduling run on that worker. Once the group reports disposed, schedule
 * returns EmptyDisposable.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScheduledRunnable extends ScheduledExecutorBase implements Runnable {
    public final TaskGroup tasks;
    public final ScheduledWorker worker;
    public final ScheduledPool pool;
    public final AtomicBoolean disposed = new AtomicBoolean();

    public ScheduledRunnable(ScheduledPool pool) {
        this.pool = pool;
        this.tasks = new TaskGroup(0);
        ScheduledWorker scheduledWorker;
        if (!pool.workerCache.disposed) {
            // Reuse a cached worker, or create one when none is left.
            do {
                if (pool.queue.isEmpty()) {
                    scheduledWorker = new ScheduledWorker(pool.threadFactory);
                    pool.workerCache.add(scheduledWorker);
                    break;
                }
                // poll can return null when another thread emptied the queue after the isEmpty
                // check, so the loop tries again.
                scheduledWorker = (ScheduledWorker) pool.queue.poll();
            } while (scheduledWorker == null);
        } else {
            // A disposed worker cache yields the shared EMPTY_WORKER instead of a pooled one.
            scheduledWorker = WorkerLimits.EMPTY_WORKER;
        }
        this.worker = scheduledWorker;
    }

    @Override
    public final void dispose() {
        ScheduledWorker direct;
        AtomicBoolean atomicBoolean = this.disposed;
        // compareAndSet lets only the first caller release, so the worker returns to the queue at
        // most once.
        if (atomicBoolean.compareAndSet(false, true)) {
            this.tasks.dispose();
            if (WorkerLimits.USE_SCHEDULED_RELEASE) {
                // Hand the worker back to the pool from its own thread.
                this.worker.scheduleActual(this, 0L, TimeUnit.NANOSECONDS, null);
                return;
            }
            ScheduledPool scheduledPool = this.pool;
            scheduledPool.getClass();
            direct = this.worker;
            direct.expirationTime = System.nanoTime() + scheduledPool.keepAliveNanos;
            scheduledPool.queue.offer(direct);
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed.get();
    }

    @Override
    public final void run() {
        ScheduledWorker direct;
        ScheduledPool scheduledPool = this.pool;
        scheduledPool.getClass();
        direct = this.worker;
        // Same release as the direct path in dispose: stamps expiry as now plus the pool's
        // keep-alive, then queues the worker for reuse.
        direct.expirationTime = System.nanoTime() + scheduledPool.keepAliveNanos;
        scheduledPool.queue.offer(direct);
    }

    @Override
    public final Disposable schedule(Runnable runnable, long j, TimeUnit timeUnit) {
        TaskGroup taskGroup = this.tasks;
        if (taskGroup.disposed) {
            return EmptyDisposable.INSTANCE;
        }
        return this.worker.scheduleActual(runnable, j, timeUnit, taskGroup);
    }
}
