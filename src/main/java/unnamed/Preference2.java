/*
 * Immutable pair of a string key and an optional Long value; equality, hash and text form cover
 * both fields.
 */
package unnamed;

public final class Preference2 {
    public final String key;
    public final Long value;

    public Preference2(String key, Long value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Preference2)) {
            return false;
        }
        Preference2 other = (Preference2) obj;
        return Intrinsics.areEqual(this.key, other.key) && Intrinsics.areEqual(this.value, other.value);
    }

    @Override
    public final int hashCode() {
        // The hash is the key's hash times 31 plus the value's hash, with a null value counting as
        // 0. The key must be non-null here, so ("a", null) hashes to 97 * 31 = 3007.
        int i = this.key.hashCode() * 31;
        Long l = this.value;
        return i + (l == null ? 0 : l.hashCode());
    }

    @Override
    public final String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ")";
    }
}
