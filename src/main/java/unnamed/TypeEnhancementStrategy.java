/*
 * Base strategy for type enhancement whose hooks default to no change. Top-level types and
 * annotations are returned as given, and warning-only and migration modes are off. Subclasses must
 * supply only enhanceType. isForDefault is true only for DefaultStrategy instances, such as
 * DEFAULT.
 */
package unnamed;

public abstract class TypeEnhancementStrategy {

    public static final DefaultStrategy DEFAULT = new DefaultStrategy();

    public boolean isWarningOnly() {
        return false;
    }

    public TypeRef enhanceTopLevel(TypeRef topLevelType, TypeComponentPosition position) {
        Intrinsics.checkNotNullParameter(topLevelType, "topLevelType");
        Intrinsics.checkNotNullParameter(position, "position");
        return topLevelType;
    }

    public abstract EnhancedType enhanceType(TypeRef type);

    public Annotations enhanceAnnotations(Annotations annotations) {
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        return annotations;
    }

    public boolean isForDefault() {
        return this instanceof DefaultStrategy;
    }

    public boolean isMigrationMode() {
        return false;
    }

}
