/*
 * Wraps a Call and forwards cancel, isExecuted and request straight to the delegate. enqueue first
 * wraps the callback, together with this wrapper, in a DelegateHolder2 and then hands it to the
 * delegate.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorCall implements Call
{
	public final Executor callbackExecutor;
	public final Call delegate;

	public ExecutorCall(final Executor callbackExecutor, final Call delegate) {
		super();
		this.callbackExecutor = callbackExecutor;
		this.delegate = delegate;
	}

	@Override
	public void cancel() {
		this.delegate.cancel();
	}

	@Override
	public void enqueue(final ObserverCallbacks callback) {
		this.delegate.enqueue(new DelegateHolder2(7, this, callback));
	}

	@Override
	public boolean isExecuted() {
		return this.delegate.isExecuted();
	}

	@Override
	public Request request() {
		return this.delegate.request();
	}

	@Override
	public Call clone() {
		// The copy shares the same executor but gets a clone of the delegate, so it never reuses
		// this call's delegate.
		final Executor callbackExecutor = this.callbackExecutor;
		final Call delegate = this.delegate;
		return new ExecutorCall(callbackExecutor, delegate.clone());
	}
}
