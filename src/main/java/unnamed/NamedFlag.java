/*
 * NoWhenBranchMatched subtype that passes its string and int unchanged to the parent.
 */
package unnamed;

public final class NamedFlag extends NoWhenBranchMatched {
    public NamedFlag(String str, int i) {
        super(str, i);
    }
}
