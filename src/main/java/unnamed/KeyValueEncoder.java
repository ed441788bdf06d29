/*
 * Writes a KeyValueItem into an EncoderContext as two fields, key first and then value, reusing
 * one shared INSTANCE and static descriptors.
 */
package unnamed;

import java.io.IOException;

public final class KeyValueEncoder implements ObjectEncoder {
    public static final FieldDescriptor KEY_DESCRIPTOR = FieldDescriptor.of("key");
    public static final FieldDescriptor VALUE_DESCRIPTOR = FieldDescriptor.of("value");
    public static final KeyValueEncoder INSTANCE = new KeyValueEncoder();

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The item must be a KeyValueItem and the context an EncoderContext, or the casts throw.
        Item item = (Item) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        String key = ((KeyValueItem) item).key;
        encoderContext.add(KEY_DESCRIPTOR, key);
        encoderContext.add(VALUE_DESCRIPTOR, ((KeyValueItem) item).value);
    }
}
