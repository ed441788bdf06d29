/*
 * A function reference object for PropertyDeserializer.loadProperty. It reports that name, its
 * owner class and its JVM signature. Its two-argument invoke takes the deserializer as receiver
 * and the property proto as argument, rejects null for either, and then delegates.
 */
package unnamed;

public final class LoadPropertyReference extends FunctionRefBase implements Function2 {
    public static final LoadPropertyReference INSTANCE = new LoadPropertyReference(2);

    @Override
    public final String getName() {
        return "loadProperty";
    }

    @Override
    public final DeclarationContainer getOwner() {
        return KoinTypes.factory.classOf(PropertyDeserializer.class);
    }

    @Override
    public final String getSignature() {
        // JVM descriptor syntax: one ProtoBuf$Property parameter, returning a PropertyDescriptor.
        return "loadProperty(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Property;)Lorg/jetbrains/kotlin/descriptors/PropertyDescriptor;";
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PropertyDeserializer deserializer = (PropertyDeserializer) obj;
        PropertyProto property = (PropertyProto) obj2;
        Intrinsics.checkNotNullParameter(deserializer, "p0");
        Intrinsics.checkNotNullParameter(property, "p1");
        return deserializer.loadProperty(property);
    }

    public LoadPropertyReference(int i) {
        super(i);
    }
}
