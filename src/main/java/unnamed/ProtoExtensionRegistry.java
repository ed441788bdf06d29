/*
 * Declares extension fields that attach annotation data to metadata protobuf messages, and
 * registers them in an ExtensionRegistry. The static initializer builds each descriptor once at
 * class load. registerExtensions then adds all twelve to the registry it is given, so parsing with
 * that registry can recognize them.
 */
package unnamed;

public abstract class ProtoExtensionRegistry {
    /**
     * A singular INT32 extension of PackageProto under field number 151.
     */
    public static final ProtoExtension integerExtension = GeneratedExtensions.newSingularExtension(PackageProto.DEFAULT_INSTANCE, 0, null, 151, FieldType.INT32, Integer.class);
    public static final ProtoExtension classExtension;
    public static final ProtoExtension constructorExtension;
    public static final ProtoExtension functionExtension;
    public static final ProtoExtension propertyExtension;
    public static final ProtoExtension propertyExtension152;
    public static final ProtoExtension propertyExtension153;
    public static final ProtoExtension propertyValueExtension;
    public static final ProtoExtension enumEntryExtension;
    public static final ProtoExtension valueParameterExtension;
    public static final ProtoExtension typeExtension;
    public static final ProtoExtension typeParameterExtension;

    static {
        ClassProto classDefault = ClassProto.DEFAULT_INSTANCE;
        AnnotationProto annotationDefault = AnnotationProto.DEFAULT_INSTANCE;
        FieldType messageType = FieldType.MESSAGE;
        // Most repeated extensions reuse number 150 but extend different containing messages, so
        // the numbers do not clash; each holds AnnotationProto messages.
        classExtension = GeneratedExtensions.newRepeatedExtension(classDefault, annotationDefault, 150, messageType, AnnotationProto.class);
        constructorExtension = GeneratedExtensions.newRepeatedExtension(ConstructorProto.DEFAULT_INSTANCE, annotationDefault, 150, messageType, AnnotationProto.class);
        functionExtension = GeneratedExtensions.newRepeatedExtension(FunctionProto.DEFAULT_INSTANCE, annotationDefault, 150, messageType, AnnotationProto.class);
        PropertyProto propertyDefault = PropertyProto.DEFAULT_INSTANCE;
        propertyExtension = GeneratedExtensions.newRepeatedExtension(propertyDefault, annotationDefault, 150, messageType, AnnotationProto.class);
        // PropertyProto carries three repeated annotation extensions, under 150, 152 and 153, plus
        // the singular value under 151, so the four numbers on that message all differ.
        propertyExtension152 = GeneratedExtensions.newRepeatedExtension(propertyDefault, annotationDefault, 152, messageType, AnnotationProto.class);
        propertyExtension153 = GeneratedExtensions.newRepeatedExtension(propertyDefault, annotationDefault, 153, messageType, AnnotationProto.class);
        AnnotationValueProto valueDefault = AnnotationValueProto.DEFAULT_INSTANCE;
        // AnnotationValueProto's default instance is passed in both default slots of this singular
        // message extension.
        propertyValueExtension = GeneratedExtensions.newSingularExtension(propertyDefault, valueDefault, valueDefault, 151, messageType, AnnotationValueProto.class);
        enumEntryExtension = GeneratedExtensions.newRepeatedExtension(EnumEntryProto.DEFAULT_INSTANCE, annotationDefault, 150, messageType, AnnotationProto.class);
        valueParameterExtension = GeneratedExtensions.newRepeatedExtension(ValueParameterProto.DEFAULT_INSTANCE, annotationDefault, 150, messageType, AnnotationProto.class);
        typeExtension = GeneratedExtensions.newRepeatedExtension(TypeProto.DEFAULT_INSTANCE, annotationDefault, 150, messageType, AnnotationProto.class);
        typeParameterExtension = GeneratedExtensions.newRepeatedExtension(TypeParameterProto.DEFAULT_INSTANCE, annotationDefault, 150, messageType, AnnotationProto.class);
    }

    /**
     * Add these before parsing with the registry; messages already parsed are not affected by
     * extensions registered afterwards.
     */
    public static void registerExtensions(ExtensionRegistry extensionRegistry) {
        extensionRegistry.add(integerExtension);
        extensionRegistry.add(classExtension);
        extensionRegistry.add(constructorExtension);
        extensionRegistry.add(functionExtension);
        extensionRegistry.add(propertyExtension);
        extensionRegistry.add(propertyExtension152);
        extensionRegistry.add(propertyExtension153);
        extensionRegistry.add(propertyValueExtension);
        extensionRegistry.add(enumEntryExtension);
        extensionRegistry.add(valueParameterExtension);
        extensionRegistry.add(typeExtension);
        extensionRegistry.add(typeParameterExtension);
    }
}
