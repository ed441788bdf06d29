/*
 * Resumes a suspended owner.execute call: invokeSuspend records the result, marks the label, then
 * calls execute again with itself as the continuation.
 */
package unnamed;

public final class ResumableContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ScopeOwner owner;

    public ResumableContinuation(ScopeOwner scopeOwner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = scopeOwner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the continuation as resumed before re-entering the owner's call.
        label |= 0x80000000;
        Object outcome = owner.execute(null, 0, 0L, this);
        // A suspension marker passes straight back to the caller; any other outcome is wrapped in
        // a new Result.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new Result(outcome);
    }
}
