/*
 * Inner observer for a parent operator: a concat parent in mode 0 and a switch parent in any other
 * mode. It extends AtomicReference so that it can keep its own subscription. Items go straight to
 * downstream. Completion clears the parent's active flag and calls drain. Errors either go through
 * the concat parent's error collection or dispose the switch parent and pass on.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class InnerObserver extends AtomicReference implements StreamObserver {
    public final int mode;
    public final StreamObserver downstream;
    /**
     * Cast to ConcatObserver or SwitchObserver according to mode.
     */
    public final AtomicInteger parent;

    public InnerObserver(StreamObserver downstream, AtomicInteger parent, int mode) {
        this.mode = mode;
        this.downstream = downstream;
        this.parent = parent;
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0:
                ConcatObserver concatObserver = (ConcatObserver) this.parent;
                concatObserver.active = false;
                concatObserver.drain();
                return;
            default:
                SwitchObserver switchObserver = (SwitchObserver) this.parent;
                switchObserver.active = false;
                switchObserver.drain();
                return;
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (mode) {
            case 0:
                ConcatObserver concatObserver = (ConcatObserver) this.parent;
                // If the error is not recorded, nothing else happens. Otherwise upstream is
                // disposed at once unless tillTheEnd is set, and drain runs afterwards.
                if (concatObserver.errors.tryAddError(th)) {
                    if (!concatObserver.tillTheEnd) {
                        concatObserver.upstream.dispose();
                    }
                    concatObserver.active = false;
                    concatObserver.drain();
                    return;
                }
                return;
            default:
                ((SwitchObserver) this.parent).dispose();
                ((OrderedObserver) this.downstream).onError(th);
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (mode) {
            case 0:
                this.downstream.onNext(obj);
                return;
            default:
                ((OrderedObserver) this.downstream).onNext(obj);
                return;
        }
    }

    @Override
    public final void onSubscribe(DisposableRef disposable) {
        switch (mode) {
            case 0:
                // Keeps the subscription in this reference; both modes do the same here.
                DisposableSlots.replace(this, disposable);
                return;
            default:
                DisposableSlots.replace(this, disposable);
                return;
        }
    }
}
