/*
 * One pending debounced item. When run, it delivers its value downstream only if its token still
 * equals the owner's index, meaning no newer item has replaced it. The emitted flag limits
 * delivery to at most once, and the AtomicReference slot itself is what dispose and isDisposed act
 * on.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DelayedEmission extends AtomicReference implements Runnable, Disposable {
    public final AtomicBoolean emitted = new AtomicBoolean();
    public final DebounceObserver owner;
    public final long token;
    public final Object value;

    public DelayedEmission(Object value, long token, DebounceObserver owner) {
        this.value = value;
        this.token = token;
        this.owner = owner;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void run() {
        DebounceObserver parent = this.owner;
        if (this.emitted.compareAndSet(false, true)) {
            long idx = this.token;
            Object emittedValue = this.value;
            // only the latest scheduled item is delivered
            if (idx != parent.index) {
                // A stale item returns here with emitted already set, so running it again does
                // nothing.
                return;
            }
            parent.downstream.onNext(emittedValue);
            DisposableHelper.dispose(this);
        }
    }
}
