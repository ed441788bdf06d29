/*
 * Wraps a bound receiver as a one-argument function whose variant decides the action: deliver an
 * event to a listener or run a suspending create.
 */
package unnamed;

public final class FunctionAdapter extends d6 implements ArgAction {
    public final int variant;

    public FunctionAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant) {
        super(arity, flags, owner, receiver, name, signature);
        this.variant = variant;

    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.variant) {
            case 0: {
                Listener listener = (Listener) this.receiver;
                listener.onEvent((SignalEvent) arg);
                return Unit.INSTANCE;
            }
            // Any nonzero variant calls create with the continuation, passes COROUTINE_SUSPENDED
            // through and turns every other result into Unit.
            default: {
                Continuation p1 = (Continuation) arg;
                ContextualOperator instance = (ContextualOperator) this.receiver;
                Object result = instance.create(p1);
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
        }
    }
}
