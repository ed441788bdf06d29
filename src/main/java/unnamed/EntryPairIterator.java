/*
 * Walks a flat array in which keys and values alternate, and returns each pair as an OwnedEntry
 * bound to the map.
 */
package unnamed;

public final class EntryPairIterator extends ArrayIteratorBase {
    public final EntryMap map;

    public EntryPairIterator(EntryMap map) {
        super(1);
        this.map = map;
    }

    @Override
    public final Object next() {
        // Position advances by two per call, so a pair at index 4 reads its key from items[4] and
        // its value from items[5].
        int index = this.position;
        this.position = index + 2;
        Object[] entries = this.items;
        Object key = entries[index];
        Object value = entries[index + 1];
        EntryMap map = this.map;
        return new OwnedEntry(map, key, value);
    }
}
