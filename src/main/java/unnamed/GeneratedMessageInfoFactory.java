/*
 * Supplies message info for generated message classes only when kind is 0, which is the kind of
 * the shared INSTANCE; any other kind supports no type and throws on lookup. For a supported class
 * the info comes from its default instance through dynamicMethod(3), and any failure there is
 * rethrown as a RuntimeException naming the class. Classes that do not extend GeneratedMessage
 * throw IllegalArgumentException.
 */
package unnamed;

public final class GeneratedMessageInfoFactory implements MessageInfoFactory {
	public static final GeneratedMessageInfoFactory INSTANCE = new GeneratedMessageInfoFactory(0);
	public final int kind;

	public GeneratedMessageInfoFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public final MessageInfo messageInfoFor(Class<?> messageType) {
		switch (this.kind) {
            case 0:
                if (!GeneratedMessage.class.isAssignableFrom(messageType)) {
                    throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
                }
                try {
                    return (MessageInfo) GeneratedMessage.defaultInstanceOf(messageType.asSubclass(GeneratedMessage.class)).dynamicMethod(3);
                } catch (Exception e) {
                    String valueOf = String.valueOf(messageType.getName());
                    throw new RuntimeException("Unable to get message info for ".concat(valueOf), e);
                }
            default:
                throw new IllegalStateException("This should never be called.");
        }
	}

	@Override
	public final boolean isSupported(Class<?> messageType) {
		switch (this.kind) {
            case 0:
                return GeneratedMessage.class.isAssignableFrom(messageType);
            default:
                return false;
        }
	}
}
