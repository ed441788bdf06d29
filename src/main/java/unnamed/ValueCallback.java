/*
 * Callback with one method, invoked with a ContextConfig on each event.
 */
package unnamed;

public interface ValueCallback {
    void onEvent(ContextConfig contextConfig);
}
