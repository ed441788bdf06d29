/*
 * Encoder that never encodes: every call to encode throws the exception that
 * StringBuilderUtils.toException builds from the value.
 */
package unnamed;

public final class ThrowingErrorConsumer implements FieldEncoder {

    public static final ThrowingErrorConsumer INSTANCE = new ThrowingErrorConsumer();

    static {
        FieldKeys.of("clsId");
    }

    @Override
    public final void encode(Object value, Object context) {
        throw StringBuilderUtils.toException(value);
    }

}
