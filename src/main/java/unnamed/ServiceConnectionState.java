/*
 * Mutable record for one service component's connection. It holds a bound flag, a queue of pending
 * items, an integer state that starts at 0, and the current connector, initially null.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ServiceConnectionState {
    public final ComponentName componentName;
    public boolean bound = false;
    public final ArrayDeque pending = new ArrayDeque();
    public int state = 0;
    public ServiceConnector connection = null;

    public ServiceConnectionState(ComponentName componentName) {
        this.componentName = componentName;
    }
}
