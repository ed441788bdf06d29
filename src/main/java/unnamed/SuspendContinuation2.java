/*
 * Continuation for a suspending startPlayback call on AudioQueueManager. Resuming stores the
 * result and re-enters startPlayback with this continuation.
 */
package unnamed;

public final class SuspendContinuation2 extends ContinuationImpl {
    public int state;
    public long startTime;
    public boolean flag;
    public Object result;
    public int resultFlags;
    public final AudioQueueManager owner;

    public SuspendContinuation2(AudioQueueManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORs the sign bit into resultFlags on every resume and leaves the lower bits as they
        // were.
        resultFlags |= Integer.MIN_VALUE;
        return owner.startPlayback(null, 0, 0L, false, this);
    }
}
