/*
 * Adapts three kinds of target to the CancellationHandler callback, with kind choosing both the
 * action onCancel performs and the label toString builds. Kind 0 holds a ScheduledFuture, kind 1 a
 * SingleArgFunction, and any other kind a DisposableResource. The target must match its kind, or
 * the casts in both methods throw ClassCastException.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class CancelHandlerWrapper implements CancellationHandler
{
    public final Object target;
    public final int kind;
    
    public CancelHandlerWrapper(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    /**
     * Passing false to cancel lets a task that is already running finish rather than interrupting
     * it. Only the kind 1 function receives the cancellation cause t.
     */
    @Override
    public final void onCancel(final Throwable t) {
        switch (this.kind) {
            case 0: {
                ((ScheduledFuture)this.target).cancel(false);
                return;
            }
            case 1: {
                ((SingleArgFunction)this.target).invoke(t);
                return;
            }
            default: {
                ((DisposableResource)this.target).dispose();
                return;
            }
        }
    }
    
    @Override
    public final String toString() {
        switch (this.kind) {
            case 0: {
                final ScheduledFuture future = (ScheduledFuture)this.target;
                final StringBuilder sb = new StringBuilder("CancelFutureOnCancel[");
                sb.append(future);
                sb.append("]");
                return sb.toString();
            }
            default: {
                final DisposableResource disposableResource = (DisposableResource)this.target;
                final StringBuilder sb2 = new StringBuilder("DisposeOnCancel[");
                sb2.append(disposableResource);
                sb2.append("]");
                return sb2.toString();
            }
            // The kind 1 label shows the function's simple class name, then @, then what
            // DebugStrings.hexAddress gives for this wrapper, not for the function.
            case 1: {
                final SingleArgFunction function = (SingleArgFunction)this.target;
                final StringBuilder sb3 = new StringBuilder("CancelHandler.UserSupplied[");
                sb3.append(function.getClass().getSimpleName());
                sb3.append("@");
                sb3.append(DebugStrings.hexAddress(this));
                sb3.append("]");
                return sb3.toString();
            }
        }
    }
}
