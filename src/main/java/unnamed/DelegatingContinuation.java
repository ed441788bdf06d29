/*
 * Continuation for a suspending call to SuspendHandler.handle. When resumed, it stores the result,
 * marks its label and calls handle again with itself, so the call continues from where it stopped.
 */
package unnamed;

public final class DelegatingContinuation extends SuspendContinuation {
    public final SuspendHandler owner;
    public Object result;
    public int label;

    public DelegatingContinuation(SuspendHandler owner, SuspendContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this object as a resumed continuation before it is
        // passed back into handle.
        this.label |= Integer.MIN_VALUE;
        return this.owner.handle(null, 0.0f, null, this);
    }
}
