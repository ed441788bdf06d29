/*
 * Adapts a FloatEmitter into a border state by boxing each float and emitting it through a
 * suspending call.
 */
package unnamed;

public final class BorderStateImpl implements BorderState {
    public final FloatEmitter delegate;

    public static final DelegateHolder2 DEFAULT_CONFIG = new DelegateHolder2(
        18,
        Easing.DEFAULT,
        Spring.DEFAULT,
        false
    );

    public BorderStateImpl(FloatEmitter delegate) {
        this.delegate = delegate;
    }

    public final Object emitValue(float value, SuspendLambdaBase suspendLambdaBase) {
        Object e2 = this.delegate.emit(new Float(value), suspendLambdaBase);
        // Passes the suspension marker through so the caller suspends; any other outcome is
        // reported as Unit.
        return e2 == CoroutineSingletons.COROUTINE_SUSPENDED ? e2 : Unit.INSTANCE;
    }
}
