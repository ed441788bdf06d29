/*
 * A value pair of an entry key and a boolean, with equality that needs both fields to match.
 */
package unnamed;

public final class KeyFlagPair {
    public final EntryKey key;
    public final boolean flag;

    public KeyFlagPair(EntryKey key, boolean flag) {
        this.key = key;
        this.flag = flag;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof KeyFlagPair) {
            KeyFlagPair pair = (KeyFlagPair) obj;
            if (pair.key.equals(this.key) && pair.flag == this.flag) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // Multiplies the key hash (XORed with 1000003) by 1000003, then XORs in the Boolean hash,
        // so equal pairs always hash equally.
        return Boolean.valueOf(this.flag).hashCode() ^ ((this.key.hashCode() ^ 1000003) * 1000003);
    }
}
