/*
 * Two volatile slots, a list and a cached value, whose latest writes are visible to other threads
 * without locking.
 */
package unnamed;

import java.util.List;

public final class StateHolder {
    public volatile List items;
    public volatile StateValue cachedValue;
}
