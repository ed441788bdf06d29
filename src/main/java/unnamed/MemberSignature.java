/*
 * Value wrapper around one signature string; equality, hash and text all derive from that string.
 */
package unnamed;

public final class MemberSignature {
    public final String signature;

    /**
     * signature must not be null, since hashCode calls signature.hashCode().
     */
    public MemberSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof MemberSignature) {
            // Only another MemberSignature can be equal, and its signature is compared through
            // Intrinsics.areEqual.
            return Intrinsics.areEqual(this.signature, ((MemberSignature) other).signature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode();
    }

    @Override
    public final String toString() {
        return HashCodeUtils.appendField(new StringBuilder("MemberSignature(signature="), this.signature, ')');
    }
}
