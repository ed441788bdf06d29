/*
 * Continuation frame for AudioQueueManager.awaitResult. On resume it stores the result, sets
 * label's top bit and calls awaitResult again with itself.
 */
package unnamed;

public final class ResumingContinuation extends SuspendFrame {
	public ResumingContinuation(AudioQueueManager owner, SuspendFrame completion) {
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// sign bit marks a resumed call
		label |= -2147483648;
		return owner.awaitResult(this);
	}
public Object result;
public int label;
public final AudioQueueManager owner;
}
