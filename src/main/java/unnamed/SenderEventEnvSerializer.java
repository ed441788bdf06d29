/*
 * Serializes and deserializes SenderEventEnv, a record of eleven environment fields: platform,
 * screen and viewport sizes, OS, app and device details. The static descriptor fixes each field's
 * wire name and index, childSerializers gives the matching element serializers, and serialize and
 * deserialize both use the same index order 0 to 10. Viewport width and height are nullable
 * integers; every other field is a required string or int.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SenderEventEnvSerializer implements EntitySerializer {
    /**
     * The descriptor in the static block receives this instance, and static fields initialise in
     * textual order, so it must stay declared above that block.
     */
    public static final SenderEventEnvSerializer instance = new SenderEventEnvSerializer();
    @NotNull
    private static final EntityDescriptor descriptor;

    static {
        // Eleven elements are added in index order; the strings are the names used in the encoded
        // form, and false marks each element as not optional.
        PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("se.synenia.prenly.prenlytics.sender.entity.SenderEventEnv", instance, 11);
        generated.addElement("platform", false);
        generated.addElement("screen_width", false);
        generated.addElement("screen_height", false);
        generated.addElement("viewport_width", false);
        generated.addElement("viewport_height", false);
        generated.addElement("os_name", false);
        generated.addElement("os_version", false);
        generated.addElement("app_name", false);
        generated.addElement("app_version", false);
        generated.addElement("device_manufacturer", false);
        generated.addElement("device_model", false);
        descriptor = generated;
    }

    @Override
    public final ChildSerializer[] childSerializers() {
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // Viewport width and height may be null, so their int serializer is wrapped as nullable.
        ChildSerializer viewportWidth = LifecycleCoroutineScopes.nullable(intSerializer);
        ChildSerializer viewportHeight = LifecycleCoroutineScopes.nullable(intSerializer);
        // Slot i serves element i of the descriptor, so this order must match the addElement calls
        // above.
        ChildSerializer[] serializers = new ChildSerializer[11];
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        serializers[0] = stringSerializer;
        serializers[1] = intSerializer;
        serializers[2] = intSerializer;
        serializers[3] = viewportWidth;
        serializers[4] = viewportHeight;
        serializers[5] = stringSerializer;
        serializers[6] = stringSerializer;
        serializers[7] = stringSerializer;
        serializers[8] = stringSerializer;
        serializers[9] = stringSerializer;
        serializers[10] = stringSerializer;
        return serializers;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        EntityDescriptor serialDesc = SenderEventEnvSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        String platform = null;
        Integer viewportWidth = null;
        Integer viewportHeight = null;
        String osName = null;
        String osVersion = null;
        String appName = null;
        String appVersion = null;
        String deviceManufacturer = null;
        String deviceModel = null;
        // Each decoded element sets its bit in the mask.
        int mask = 0;
        // Ints start at 0 and references at null; these defaults reach the constructor for any
        // element the input omits, and the mask shows which ones were read.
        int screenWidth = 0;
        int screenHeight = 0;
        boolean done = false;
        while (!done) {
            // decodeElementIndex returns the next element's index in whatever order the input
            // lists them, or -1 when the structure ends.
            int index = input.decodeElementIndex(serialDesc);
            switch (index) {
                case -1:
                    done = true;
                    break;
                case 0:
                    platform = input.decodeStringElement(serialDesc, 0);
                    // Bit i stands for element i, e.g. an input with only platform, screen_width
                    // and os_name gives 1 | 2 | 32 = 35.
                    mask |= 1;
                    break;
                case 1:
                    screenWidth = input.decodeIntElement(serialDesc, 1);
                    mask |= 2;
                    break;
                case 2:
                    screenHeight = input.decodeIntElement(serialDesc, 2);
                    mask |= 4;
                    break;
                case 3:
                    // The value decoded so far is passed in as the previous value for this
                    // element.
                    viewportWidth = (Integer) input.decodeNullableSerializableElement(serialDesc, 3, IntSerializer.INSTANCE, viewportWidth);
                    mask |= 8;
                    break;
                case 4:
                    viewportHeight = (Integer) input.decodeNullableSerializableElement(serialDesc, 4, IntSerializer.INSTANCE, viewportHeight);
                    mask |= 16;
                    break;
                case 5:
                    osName = input.decodeStringElement(serialDesc, 5);
                    mask |= 32;
                    break;
                case 6:
                    osVersion = input.decodeStringElement(serialDesc, 6);
                    mask |= 64;
                    break;
                case 7:
                    appName = input.decodeStringElement(serialDesc, 7);
                    mask |= 128;
                    break;
                case 8:
                    appVersion = input.decodeStringElement(serialDesc, 8);
                    mask |= 256;
                    break;
                case 9:
                    deviceManufacturer = input.decodeStringElement(serialDesc, 9);
                    mask |= 512;
                    break;
                case 10:
                    deviceModel = input.decodeStringElement(serialDesc, 10);
                    mask |= 1024;
                    break;
                default:
                    // An index outside 0 to 10 means the input names an element the descriptor
                    // lacks, so decoding stops with UnknownFieldException.
                    throw new UnknownFieldException(index);
            }
        }
        // endStructure closes the composite opened by beginStructure and must run after the loop,
        // before the object is built.
        input.endStructure(serialDesc);
        // The mask goes first so the constructor receives which elements were actually present.
        return new SenderEventEnv(mask, platform, screenWidth, screenHeight, viewportWidth, viewportHeight, osName, osVersion, appName, appVersion, deviceManufacturer, deviceModel);
    }

    @Override
    public final EntityDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        SenderEventEnv value = (SenderEventEnv) o;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        EntityDescriptor serialDesc = SenderEventEnvSerializer.descriptor;
        // Writes each of the eleven elements in index order, one call per element, between
        // beginStructure and endStructure.
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        output.encodeStringElement(serialDesc, 0, value.platform);
        // The int calls take index and value before the descriptor, unlike the string calls.
        output.encodeIntElement(1, value.screenWidth, serialDesc);
        output.encodeIntElement(2, value.screenHeight, serialDesc);
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // Viewport values go through the nullable path, so a null width or height is written as a
        // null element.
        output.encodeNullableSerializableElement(serialDesc, 3, intSerializer, value.viewportWidth);
        output.encodeNullableSerializableElement(serialDesc, 4, intSerializer, value.viewportHeight);
        output.encodeStringElement(serialDesc, 5, value.osName);
        output.encodeStringElement(serialDesc, 6, value.osVersion);
        output.encodeStringElement(serialDesc, 7, value.appName);
        output.encodeStringElement(serialDesc, 8, value.appVersion);
        output.encodeStringElement(serialDesc, 9, value.deviceManufacturer);
        output.encodeStringElement(serialDesc, 10, value.deviceModel);
        output.endStructure(serialDesc);
    }
}
