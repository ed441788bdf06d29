/*
 * A zero-argument callback with two modes, chosen by which constructor built it. The
 * container-first constructor sets case 0, which reads the package's declaration scope and returns
 * its declared members from the container. The data-first constructor sets case 1, which takes the
 * multifile facade name from a class part's header and loads that class. Any Throwable, including
 * checked ones from class loading, is rethrown unchanged through sneakyThrow.
 */
package unnamed;

public final class LazyFacadeLoader extends Lambda implements ZeroArgFunction {
    public final int caseId;
    public final PackageData data;
    public final PackageContainer container;

    /**
     * Only the argument order selects case 1; swapping the arguments picks the other mode.
     */
    public LazyFacadeLoader(PackageData data, PackageContainer container) {
        super(0);
        this.caseId = 1;
        this.data = data;
        this.container = container;
    }

    public LazyFacadeLoader(PackageContainer container, PackageData data) {
        super(0);
        this.caseId = 0;
        this.container = container;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.caseId) {
                case 0: {
                    SoftLazyValue scope = this.data.scope;
                    PropertyDescriptor property = PackageData.delegatedProperties[1];
                    Object value = scope.invoke();
                    Intrinsics.checkNotNullExpressionValue(value, "<get-scope>(...)");
                    DeclarationScope declarationScope = (DeclarationScope) value;
                    MemberOrigin origin = MemberOrigin.DECLARED;
                    return this.container.getMembers(declarationScope, origin);
                }
                default: {
                    SoftLazyValue kotlinClass = this.data.kotlinClass;
                    PropertyDescriptor property = PackageData.delegatedProperties[0];
                    KotlinClassFile classFile = (KotlinClassFile) kotlinClass.invoke();
                    Class noClass = null;
                    String facadeName;
                    if (classFile != null) {
                        ClassHeader header = classFile.header;
                        facadeName = (String) header.multifileClassName;
                        // Only a multifile class part keeps its facade name; any other header kind
                        // yields null.
                        if ((HeaderKind) header.kind != HeaderKind.MULTIFILE_CLASS_PART) {
                            facadeName = null;
                        }
                    } else {
                        facadeName = null;
                    }
                    // A null or empty name returns null without loading. Otherwise slashes become
                    // dots, e.g. a/b/C becomes a.b.C, and the container class's own loader loads
                    // that class.
                    return facadeName != null && facadeName.length() > 0
                            ? this.container.jClass.getClassLoader().loadClass(StringsHelper.replaceChar(facadeName, '/', '.'))
                            : noClass;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from class loading unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so the original exception leaves unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
