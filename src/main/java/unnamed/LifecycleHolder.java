/*
 * Single-method contract for any type that can hand out its Lifecycle.
 */
package unnamed;

public interface LifecycleHolder {
    Lifecycle getLifecycle();
}
