/*
 * Holds a pending reference and its own runner scope. It runs an action on the default dispatch
 * mode by wrapping it in a DispatchBlock and handing that to runScoped with the caller's
 * continuation.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ScopedRunner {
    public final AtomicReference pending = new AtomicReference<>(null);
    public final RunnerScope scope = Scopes.create();

    public static Object runOnDefault(ScopedRunner runner, ArgAction action, SuspendContinuation continuation) {
        DispatchMode dispatcher = DispatchMode.Default;
        runner.getClass();
        return BundleConverter.runScoped(new DispatchBlock(dispatcher, runner, action, null), continuation);
    }
}
