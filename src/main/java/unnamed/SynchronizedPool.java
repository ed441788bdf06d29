/*
 * Thread-safe wrapper around BasePool: acquire and release run the base logic while holding a
 * private lock, so concurrent callers are serialized. release rejects a null instance before
 * taking the lock.
 */
package unnamed;

public final class SynchronizedPool extends BasePool {
    public final Object lock = new Object();

    public SynchronizedPool(int i) {
        super(i);
    }

    @Override
    public final Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }

    @Override
    public final boolean release(Object obj) {
        boolean release;
        Intrinsics.checkNotNullParameter(obj, "instance");
        synchronized (this.lock) {
            release = super.release(obj);
        }
        return release;
    }
}
