/*
 * Checks whether a function descriptor's name is in the shared special-names set, and if so looks
 * up the descriptor it overrides through the special-name filter.
 */
package unnamed;

public final class BuiltinMethods extends SpecialNamesBase
{
	public static final int STABILITY;

	static {
		STABILITY = 0;
	}

	/**
	 * Returns null right away when the name is not special; otherwise returns whatever
	 * findOverridden yields, which may itself be null.
	 */
	public static final FunctionDescriptor getOverriddenBuiltin(final FunctionDescriptor functionDescriptor) {
		Intrinsics.checkNotNullParameter(functionDescriptor, "functionDescriptor");
		final Name name = ((NamedDescriptor) functionDescriptor).getName();
		Intrinsics.checkNotNullExpressionValue(name, "functionDescriptor.name");
		if (isBuiltinSpecialName(name)) {
			return (FunctionDescriptor) DescriptorUtils.findOverridden(functionDescriptor,
					SwitchLambda.SPECIAL_NAME_FILTER);
		}
		return null;
	}

	public static boolean isBuiltinSpecialName(final Name name) {
		Intrinsics.checkNotNullParameter(name, "<this>");
		return SpecialNamesBase.specialNames.contains(name);
	}
}
