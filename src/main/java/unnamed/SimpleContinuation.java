/*
 * Continuation on the unconfined context; on resumption it clears delegate and stores the raw
 * result for later reading.
 */
package unnamed;

public final class SimpleContinuation implements Continuation {
    public SuspendBlock block;
    public Continuation delegate;
    public Object result;

    @Override
    public final CoroutineScope2 getContext() {
        return UnconfinedDispatcher.INSTANCE;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate = null;
        this.result = obj;
    }
}
