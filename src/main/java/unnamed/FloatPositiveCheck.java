/*
 * Suspend lambda that reports whether a float argument is strictly positive. invoke converts the
 * argument to float, create builds a fresh instance holding it, and invokeSuspend returns the
 * Boolean result at once without suspending.
 */
package unnamed;

public final class FloatPositiveCheck extends SuspendLambdaBase implements TwoArgAction {
	public FloatPositiveCheck(int parameterCount, Resumable completion) {
		super(parameterCount, completion);
	}
	@Override
	public final Resumable create(Object object, Resumable completion) {
		FloatPositiveCheck result = new FloatPositiveCheck(2, completion);
		result.value = ((Number) object).floatValue();
		return result;
	}
	
	@Override
	public final Object invoke(Object value, Object completion) {
		float floatValue = ((Number) value).floatValue();
		Resumable continuation = (Resumable) completion;
		// Each call runs on a new instance, so the value field of the receiver is never read here.
		return ((FloatPositiveCheck) create(Float.valueOf(floatValue), continuation)).invokeSuspend(UnitValue.INSTANCE);
	}
	
	public float value;
	
	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineMarkers marker = CoroutineMarkers.COROUTINE_SUSPENDED;
		ResultChecks.throwOnFailure(obj);
		// NaN, 0.0F and -0.0F all give false, because comparisons with NaN are false and -0.0F >
		// 0.0F is false.
		return Boolean.valueOf(value > 0.0F);
	}
}
