/*
 * Invokes a reflective Method against the receiver fixed at construction, so callers supply only
 * the argument array.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BoundMethodCaller extends CallableMemberBase implements InvocableCall {
	public final Object target;

	public BoundMethodCaller(Method method, Object target) {
		super(method, false, 4);
		this.target = target;
	}

	@Override
	public final Object call(Object[] args) throws IllegalAccessException, InvocationTargetException {
		// Arguments are validated before the reflective call is made.
		ArgumentChecker.checkArguments(this, args);
		return callMethod(this.target, args);
	}
}
