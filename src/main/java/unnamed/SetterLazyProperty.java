/*
 * A property reference that builds its setter lazily, on first use, through the shared lazy
 * factory. Either constructor only passes its arguments to the base class after null checks.
 * getSetter returns the one cached setter for the life of this object.
 */
package unnamed;

public final class SetterLazyProperty extends PropertyReferenceBase implements SetterProvider
{
	/**
	 * PUBLICATION mode may let several threads run the initializer at once, but every caller then
	 * gets the first value stored. The initializer gets this object as its receiver, and nothing
	 * runs until the value is first read.
	 */
	public final Object setterLazy =
			LazyFactory.create(LazyThreadSafetyMode.PUBLICATION, new OnFocusWrapper(this, 29));

	public SetterLazyProperty(final DeclarationContainer owner, final String name, final String signature,
							  final Object boundReceiver) {
		super(owner, name, signature, boundReceiver);
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(signature, "signature");
	}

	public SetterLazyProperty(final DeclarationContainer container, final PropertyDescriptor descriptor) {
		super(container, descriptor);
		Intrinsics.checkNotNullParameter(descriptor, "descriptor");
	}

	@Override
	public CallableFunction2 getSetter() {
		// The first call builds the setter, and later calls return the same object, cast to
		// SetterImpl.
		return (SetterImpl) ((Lazy) this.setterLazy).getValue();
	}
}
