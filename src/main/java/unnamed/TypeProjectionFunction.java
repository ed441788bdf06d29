/*
 * A one-argument function with two unrelated cases chosen by caseIndex, each casting receiver to
 * the type it needs. Case 0 renders a TypeProjection as text: "*" for a star projection, otherwise
 * the type with an "in " or "out " prefix for those variances. Any other case binds a
 * UserDataInsertQuery's userId and customerNumber to a SqlStatement and returns Unit.
 */
package unnamed;

public final class TypeProjectionFunction implements ArgAction {
    public final int caseIndex;
    public final Object receiver;

    public TypeProjectionFunction(Object obj, int i) {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override // unnamed.ArgAction
    public final Object invoke(Object obj) {
        String valueOf;
        TypeParameterRenderer typeParameterRenderer;
        switch (this.caseIndex) {
            case 0:
                TypeParameterRenderer typeParameterRenderer2 = (TypeParameterRenderer) this.receiver;
                TypeProjection typeProjection = (TypeProjection) obj;
                Intrinsics.checkNotNullParameter(typeProjection, "it");
                typeParameterRenderer2.getClass();
                // A null variance marks a star projection.
                if (typeProjection.variance == null) {
                    return "*";
                }
                KotlinType kotlinType = typeProjection.type;
                // A TypeParameterRenderer type is rendered with render(true). Any other type, or a
                // null render result, falls back to String.valueOf, so a null type prints "null".
                if (kotlinType instanceof TypeParameterRenderer) {
                    TypeParameterRenderer typeParameterRenderer3 = (TypeParameterRenderer) kotlinType;
                    typeParameterRenderer = typeParameterRenderer3;
                } else {
                    typeParameterRenderer = null;
                }
                if (typeParameterRenderer == null || (valueOf = typeParameterRenderer.render(true)) == null) {
                    valueOf = String.valueOf(kotlinType);
                }
                // For example, OUT with the text "T" gives "out T", and INVARIANT gives "T"
                // unchanged.
                switch (typeProjection.variance) {
                    case INVARIANT:
                        return valueOf;
                    case IN:
                        return "in ".concat(valueOf);
                    case OUT:
                        return "out ".concat(valueOf);
                    default:
                        // Thrown for any variance other than the three handled above.
                        throw new NoWhenBranchMatched(false);
                }
            default:
                SqlStatement sqlStatement = (SqlStatement) obj;
                Intrinsics.checkNotNullParameter(sqlStatement, "$this$executeQuery");
                UserDataInsertQuery userDataInsertQuery = (UserDataInsertQuery) this.receiver;
                // userId is bound at index 0 and customerNumber at index 1, so the statement's
                // placeholders must follow that order.
                sqlStatement.bindString(0, userDataInsertQuery.userId);
                sqlStatement.bindString(1, userDataInsertQuery.customerNumber);
                return Unit.INSTANCE;
        }
    }
}
