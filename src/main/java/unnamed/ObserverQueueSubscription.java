/*
 * Delivers at most one value to an observer, either directly or, once fusion is granted, by
 * storing it for the consumer to poll. The base class's integer state drives everything. Dispose
 * sets 4, fusion sets 8, a value waiting to be polled is 16, and 32 marks it as taken or cleared.
 */
package unnamed;

public class ObserverQueueSubscription extends BasicIntQueueDisposable {

    public final Observer downstream;

    public Object value;

    public ObserverQueueSubscription(Observer downstream) {
        this.downstream = downstream;
    }

    public final void emit(Object v) {
        int state = get();
        // 54 covers the bits 2, 4, 16 and 32, so emission happens only once and never after
        // dispose or clear.
        if ((state & 54) != 0) {
            return;
        }
        Observer observer = this.downstream;
        if (state == 8) {
            value = v;
            lazySet(16);
            // In fused mode, onNext carries null as a signal, and the consumer then calls poll to
            // fetch the stored value.
            observer.onNext(null);
        } else {
            lazySet(2);
            observer.onNext(v);
        }
        // Completion follows unless the observer disposed this during onNext.
        if (get() != 4) {
            observer.onComplete();
        }
    }

    public void deliver(Object value) {
        emit(value);
    }

    @Override
    public final void clear() {
        lazySet(32);
        value = null;
    }

    @Override
    public void dispose() {
        set(4);
        value = null;
    }

    @Override
    public final boolean isDisposed() {
        return get() == 4;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    @Override
    public final Object poll() {
        if (get() == 16) {
            Object v = value;
            value = null;
            lazySet(32);
            return v;
        }
        return null;
    }

    @Override
    public final int requestFusion(int requestedFusionMode) {
        if ((requestedFusionMode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }
}
