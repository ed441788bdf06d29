/*
 * Continuation frame for SuspendingTask.run: on resumption it stores the result, sets the label's
 * sign bit, and re-enters run with itself.
 */
package unnamed;

public final class SuspendStateMachine extends ContinuationImpl {
    public final SuspendingTask owner;
    public Object result;
    public int label;

    public SuspendStateMachine(SuspendingTask task, Continuation continuation) {
        super(continuation);
        this.owner = task;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(this);
    }
}
