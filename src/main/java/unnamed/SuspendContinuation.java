/*
 * Holds the state of one suspended BundleConverter.process call: audioSource, receiver, result and
 * label.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationImpl {
    public AudioSource audioSource;
    public BufferSink receiver;
    public Object result;
    public int label;

    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters process with this continuation and null
        // arguments.
        this.label |= Integer.MIN_VALUE;
        return BundleConverter.process(null, null, this);
    }
}
