/*
 * Keeps timeout timers and their handlers per work id in two maps guarded by one lock.
 */
package unnamed;

import java.util.HashMap;

public final class WorkTimer {
    public static final String TAG = Logger3.tagWithPrefix("WorkTimer");
    public final DispatchHolder listener;
    public final HashMap timers = new HashMap();
    public final HashMap timeoutHandlers = new HashMap();
    public final Object lock = new Object();

    public WorkTimer(DispatchHolder listener) {
        this.listener = listener;
    }

    public final void stopTimer(WorkGenerationalId id) {
        synchronized (this.lock) {
            // The handler entry is removed and the debug line logged only when a timer existed;
            // stopping an unknown id does nothing.
            TimeoutTask removed = (TimeoutTask) this.timers.remove(id);
            if (removed != null) {
                Logger3.get().debug(TAG, "Stopping timer for " + id);
                this.timeoutHandlers.remove(id);
            }
        }
    }
}
