/*
 * Relays the single result of an upstream source (success, error or completion) to a downstream
 * ResultObserver, while a second CompletionSource is subscribed through a DisposeTask that runs
 * alongside. Two atomic slots hold the upstream disposable and that task. The first terminal
 * signal to arrive marks the upstream slot DISPOSED, disposes the task and is forwarded. Any later
 * signal finds the slot already DISPOSED and is dropped.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposableObserver implements ResultObserver, Disposable {

    public final AtomicReference upstream = new AtomicReference<>();
    public final AtomicReference pendingDisposable = new AtomicReference<>();
    public final CompletionSource other;
    public final Object downstream;

    public AtomicDisposableObserver(CompletionSource other, ResultObserver downstream) {
        this.other = other;
        this.downstream = downstream;
    }

    @Override
    public final void dispose() {
        DisposableRef.dispose(pendingDisposable);
        DisposableRef.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        // Only the upstream slot is checked, so this also reports true after any terminal signal
        // has been delivered.
        return upstream.get() == DisposableRef.DISPOSED;
    }

    @Override
    public final void onComplete() {
        // getAndSet checks and marks in one atomic step, so when two terminal signals race,
        // exactly one of them reaches downstream.
        if (upstream.getAndSet(DisposableRef.DISPOSED) != DisposableRef.DISPOSED) {
            DisposableRef.dispose(pendingDisposable);
            ((ResultObserver) downstream).onComplete();
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (upstream.getAndSet(DisposableRef.DISPOSED) != DisposableRef.DISPOSED) {
            DisposableRef.dispose(pendingDisposable);
            ((ResultObserver) downstream).onError(throwable);
        }
    }

    @Override
    public final void onSuccess(Object object) {
        if (upstream.getAndSet(DisposableRef.DISPOSED) != DisposableRef.DISPOSED) {
            DisposableRef.dispose(pendingDisposable);
            ((ResultObserver) downstream).onSuccess(object);
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        DisposeTask scheduled = new DisposeTask(this, 1);
        // setOnce succeeds only for the first onSubscribe. Downstream receives this observer
        // before the other source is subscribed, and the upstream disposable is stored last.
        if (Transactions.setOnce(pendingDisposable, scheduled, AtomicDisposableObserver.class)) {
            ((ResultObserver) downstream).onSubscribe(this);
            other.subscribe(scheduled);
            Transactions.setOnce(this.upstream, disposable, AtomicDisposableObserver.class);
        }
    }
}
