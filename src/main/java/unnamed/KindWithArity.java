/*
 * Immutable value pairing a function kind with an arity; equality, hashing and text all use both
 * fields.
 */
package unnamed;

public final class KindWithArity {
    public final FunctionKind kind;
    public final int arity;

    public KindWithArity(FunctionKind kind, int arity) {
        this.kind = kind;
        this.arity = arity;
    }

    @Override
    public final String toString() {
        return "KindWithArity(kind=" + this.kind + ", arity=" + this.arity + ')';
    }

    @Override
    public final int hashCode() {
        // Standard combination with multiplier 31, consistent with equals, since equal objects
        // share both kind and arity.
        int result = this.kind.hashCode();
        result = result * 31 + Integer.hashCode(this.arity);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KindWithArity)) {
            return false;
        }
        KindWithArity kindWithArity2 = (KindWithArity)other;
        // Kinds are compared by reference, not with equals.
        if (this.kind != kindWithArity2.kind) {
            return false;
        }
        if (this.arity != kindWithArity2.arity) {
            return false;
        }
        return true;
    }
}
