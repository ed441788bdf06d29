/*
 * Immutable pair of an ArgAction key and a QuadFunction value, with the key exposed through Keyed.
 */
package unnamed;

public final class KeyedPair implements Keyed {
    public final ArgAction key;
    public final QuadFunction value;

    public KeyedPair(ArgAction key, QuadFunction value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final ArgAction getKey() {
        return key;
    }
}
