/*
 * A singleton function reference that turns the value received from a select clause into a
 * ValueWrapper for a ScopeOwner.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class ProcessSelectResult extends FunctionReferenceBase implements ThreeArgAction
{
	public static final ProcessSelectResult INSTANCE = new ProcessSelectResult(3, ScopeOwner.class,
			"processResultSelectReceiveCatching",
			"processResultSelectReceiveCatching(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0);

	public ProcessSelectResult(final int arity, final Class owner, final String name, final String signature,
							   final int flags) {
		super(arity, owner, name, signature, flags);
	}

	@Override
	public final Object invoke(final Object p0, final Object p1, final Object p2) {
		ScopeOwner scopeOwner = (ScopeOwner) p0;
		final AtomicLongFieldUpdater updater = ScopeOwner.updater;
		// Throws NullPointerException when the first argument is null, before any other work.
		scopeOwner.getClass();
		Object result = null;
		Object received = p2;
		// The UNDEFINED marker gives a ClosedWithCause built from the owner's cancellation cause.
		// Any other value, null included, is wrapped unchanged. The second argument is never read.
		if (received == SelectState.UNDEFINED) {
			result = new ClosedWithCause(scopeOwner.cancellationCause());
		} else {
			result = received;
		}
		final ValueWrapper value = new ValueWrapper(result);
		return value;
	}
}
