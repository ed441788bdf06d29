/*
 * Singleton module declaration for error entities. Most queries return null, false, this module
 * itself or the shared CreateOptions.INSTANCE, and package lookup throws. Its name comes from the
 * debug text of ErrorEntityKind.ERROR_MODULE, and its built-ins are FallbackBuiltIns.INSTANCE.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class ErrorModule implements ModuleDeclaration {
    public static final ErrorModule INSTANCE = new ErrorModule();
    public static final FallbackBuiltIns builtIns;
    public static final CreateOptions allDependencies = CreateOptions.INSTANCE;
    public static final IdentifierName errorModuleName = IdentifierName.of(ErrorEntityKind.ERROR_MODULE.getDebugText());

    static {
        FallbackBuiltIns builtInsInstance = FallbackBuiltIns.INSTANCE;
        builtIns = FallbackBuiltIns.INSTANCE;
    }

    @Override
    public final Object accept(DispatchHolder visitor, Object data) {
        // Visitors are never dispatched; the result is always null.
        return null;
    }

    @Override
    public final Object getCapability(CapabilityKey capability) {
        Intrinsics.checkNotNullParameter(capability, "capability");
        return null;
    }

    @Override
    public final List getAllDependencyModules() {
        return allDependencies;
    }

    @Override
    public final DeclarationNode getExpectedByModule() {
        return null;
    }

    @Override
    public final AnnotationSet getAnnotations() {
        return TypeCheckerContext.synchronizedLock;
    }

    @Override
    public final BuiltInsProvider getBuiltIns() {
        return builtIns;
    }

    @Override
    public final DeclarationNode getOriginalModule() {
        // Acts as its own original, so a lookup of the original module ends here.
        return this;
    }

    @Override
    public final IdentifierName getName() {
        return errorModuleName;
    }

    @Override
    public final PackageView getPackage(QualifiedName fqName) {
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        // Package lookup on this module throws IllegalStateException instead of returning a view.
        throw new IllegalStateException("Should not be called!");
    }

    @Override
    public final Collection getSubPackagesOf(QualifiedName fqName, ArgAction nameFilter) {
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        // Returns the same CreateOptions.INSTANCE used for the dependency list, whatever the
        // filter.
        return CreateOptions.INSTANCE;
    }

    @Override
    public final boolean isFriendOf(ModuleDeclaration targetModule) {
        Intrinsics.checkNotNullParameter(targetModule, "targetModule");
        // Never friends with another module.
        return false;
    }
}
