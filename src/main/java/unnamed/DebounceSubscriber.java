/*
 * Debounces an event stream. Each new item cancels the previously scheduled emission and schedules
 * a fresh one 250 ms later on the worker, so only an item followed by a quiet gap is passed on.
 * The timer field holds the pending emission, and the done flag makes completion and error final.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class DebounceSubscriber implements Observer, Disposable {

    public final DownstreamObserver downstream;

    public boolean done;

    /**
     * Incremented on every accepted item; each scheduled emission receives the new value along
     * with this subscriber.
     */
    public volatile long index;

    public DelayedEmission timer;

    public final ScheduledExecutorBase worker;

    public Disposable upstream;

    public DebounceSubscriber(DownstreamObserver downstream, ScheduledExecutorBase worker) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        this.downstream = downstream;
        this.worker = worker;
    }

    @Override
    public final void dispose() {
        upstream.dispose();
        worker.dispose();
    }

    @Override
    public final boolean isDisposed() {
        return worker.isDisposed();
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        done = true;
        DelayedEmission d = timer;
        if (d != null) {
            DisposableHelper.dispose(d);
        }

        // The pending emission is cancelled on the worker but run directly here, so it executes
        // before downstream completion instead of being dropped.
        if (d != null) {
            d.run();
        }

        downstream.onComplete();
        worker.dispose();
    }

    @Override
    public final void onError(Throwable t) {
        // A signal arriving after termination goes to the global error handler instead of
        // downstream.
        if (done) {
            ErrorPlugins.onError(t);
            return;
        }
        DelayedEmission d = timer;
        if (d != null) {
            // Unlike completion, an error drops the pending item without running it.
            DisposableHelper.dispose(d);
        }
        done = true;
        downstream.onError(t);
        worker.dispose();
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }

        long idx = index + 1;
        index = idx;

        DelayedEmission d = timer;
        if (d != null) {
            DisposableHelper.dispose(d);
        }
        DelayedEmission dt = new DelayedEmission(t, idx, this);
        timer = dt;
        // The worker's scheduling handle is stored into the new emission so that disposing the
        // emission reaches the scheduled task.
        DisposableHelper.replace(dt, worker.schedule(dt, 250L, TimeUnit.MILLISECONDS));
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Only the first valid upstream is accepted; downstream then receives this subscriber as
        // its handle.
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;
            downstream.onSubscribe(this);
        }
    }
}
