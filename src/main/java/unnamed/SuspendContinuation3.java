/*
 * Continuation that records the resumed result and calls back into its owner's runSuspending with
 * itself.
 */
package unnamed;

public final class SuspendContinuation3 extends ContinuationImpl {

    public final CoroutineOwner owner;
    public CoroutineOwner delegate;
    public Object result;
    public int label;

    public SuspendContinuation3(CoroutineOwner owner, ContinuationImpl continuation) {
        super(continuation);

        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit while keeping the state number in the lower bits before re-entering
        // the owner.
        this.label |= Integer.MIN_VALUE;
        return owner.runSuspending(this);
    }
}
