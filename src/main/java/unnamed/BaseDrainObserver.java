/*
 * Base observer that buffers incoming items in a queue and leaves delivery to the subclass's
 * drain(). onNext, onError and onComplete only update the queue, the done flag or the error
 * buffer, and then call drain(). onSubscribe picks the queue: the upstream itself when it accepts
 * fusion, otherwise a new PrefetchQueue. It then calls onStart. The inherited AtomicInteger acts
 * as a counter that dispose() increments.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDrainObserver
        extends AtomicInteger
        implements Observer, Disposable {

    public final int prefetch;
    public final ErrorBuffer errors;
    public final CommitMode errorMode;

    public Disposable upstream;

    public SimpleQueue queue;

    public volatile boolean done;

    public volatile boolean disposed;

    public BaseDrainObserver(CommitMode errorMode) {
        this.errorMode = errorMode;
        this.errors = new ErrorBuffer(0);
        this.prefetch = 2;
    }

    @Override
    public final void dispose() {
        disposed = true;
        upstream.dispose();
        clearUpstream();
        errors.clear();
        // The queue is cleared and onDispose runs only when the counter was zero before this
        // increment. Otherwise the queue is left untouched here.
        if (getAndIncrement() == 0) {
            queue.clear();
            onDispose();
        }
    }

    public void onDispose() {

    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void onComplete() {
        done = true;
        drain();
    }

    @Override
    public final void onError(Throwable e) {
        // An error is acted on only if the buffer accepts it. In IMMEDIATE mode the subclass drops
        // its upstream state before done is set and the final drain runs.
        if (errors.addError(e)) {
            if (errorMode == CommitMode.IMMEDIATE) {
                clearUpstream();
            }
            done = true;
            drain();
        }
    }

    @Override
    public final void onNext(Object t) {
        // A null item is not queued, but it still triggers a drain.
        if (t != null) {
            queue.offer(t);
        }
        drain();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;

            if (d instanceof FuseableDisposable) {
                FusionQueue qd = (FuseableDisposable) d;

                // A result of 1 uses the upstream as the queue, treats it as already done and
                // drains at once. A result of 2 uses it as the queue but waits for onComplete. Any
                // other result falls through to a PrefetchQueue built with prefetch (2).
                int m = qd.requestFusion(7);
                if (m == 1) {
                    queue = qd;
                    done = true;
                    onStart();
                    drain();
                    return;
                }
                if (m == 2) {
                    queue = qd;
                    onStart();
                    return;
                }
            }

            queue = new PrefetchQueue(prefetch);

            onStart();
        }
    }

    public abstract void onStart();

    public abstract void clearUpstream();

    public abstract void drain();
}
