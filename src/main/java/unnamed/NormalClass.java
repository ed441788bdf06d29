/*
 * A value holder whose equality, hash code and text form all come from its single ValueType field.
 */
package unnamed;

public final class NormalClass extends ValueClassBase
{
	public final ValueType value;

	public NormalClass(final ValueType value) {
		super();
		this.value = value;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NormalClass)) {
			return false;
		}
		final NormalClass normalClass = (NormalClass) o;
		// areEqual is null-safe, so two instances that both hold null compare equal.
		return Intrinsics.areEqual(this.value, normalClass.value);
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public String toString() {
		return "NormalClass(value=" + this.value + ")";
	}
}
