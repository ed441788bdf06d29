/*
 * Holds an object without stopping it from being garbage collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

// Weak reference wrapper
public final class WeakObjectReference extends WeakReference {
    public WeakObjectReference(Object object) {
        super(object);
    }
}
