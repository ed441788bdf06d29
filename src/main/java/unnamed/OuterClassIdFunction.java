/*
 * Reflective function reference to ClassIdentifier.getOuterClassId. getName, getSignature and
 * getOwner describe the target, and invoke casts its one argument to ClassIdentifier and calls it.
 * INSTANCE is a shared one-argument reference.
 */
package unnamed;

public final class OuterClassIdFunction extends FunctionRef implements ArgAction {

    public static final OuterClassIdFunction INSTANCE = new OuterClassIdFunction(1);

    public OuterClassIdFunction(int arity) {
        super(arity);
    }

    @Override
    public final String getName() {
        return "getOuterClassId";
    }

    @Override
    public final DeclarationContainer getOwner() {
        return ReflectionHolder.factory.getOrCreateKotlinClass(ClassIdentifier.class);
    }

    @Override
    public final String getSignature() {
        return "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;";
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ClassIdentifier) obj).getOuterClassId();
    }
}
