/*
 * Lookup key made of a source and a config, compared by value.
 */
package unnamed;

public final class PairKey implements LookupKey {

    public final KeySource source;
    public final KeyConfig config;

    public PairKey(KeySource source, KeyConfig config) {
        this.source = source;
        this.config = config;
    }

    @Override
    public final boolean equals(Object other) {
        // Keys are equal only when they have the same concrete class, equal sources (compared
        // null-tolerantly) and equal configs. config must be non-null here.
        return (this == other)
                || ((other != null)
                        && (getClass() == other.getClass())
                        && Intrinsics.areEqual(this.source, ((PairKey) other).source)
                        && this.config.equals(((PairKey) other).config));
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields as equals with multiplier 31, so equal keys hash alike.
        // Both fields must be non-null.
        return (source.hashCode() * 31) + config.hashCode();
    }
}
