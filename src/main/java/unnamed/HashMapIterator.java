/*
 * Iterates the slots of a HashMapStore in one of three views chosen by kind: kind 0 returns an
 * EntryRef for the slot, kind 1 returns its key, and any other kind returns its value. Each next
 * call runs checkForComodification, bounds-checks the index against map.length, advances the index
 * by one and records the returned slot in lastIndex. It then calls initNext, which the constructor
 * also calls once before the first next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class HashMapIterator extends MapIteratorBase implements Iterator, MutableIteratorMarker {
    public final int kind;

    public HashMapIterator(HashMapStore map, int kind) {
        super(0);
        this.kind = kind;
        Intrinsics.r(map, "map");
        this.map = map;
        // A lastIndex of -1 means nothing has been returned yet. expectedModCount takes a snapshot
        // of map.modCount for checkForComodification to use.
        lastIndex = -1;
        expectedModCount = map.modCount;
        initNext();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                checkForComodification();
                int index = this.index;
                HashMapStore map = (HashMapStore) this.map;
                // An index at or past map.length means the walk is over, so next throws
                // NoSuchElementException instead of reading out of range.
                if (index >= map.length) {
                    throw new NoSuchElementException();
                }
                this.index = index + 1;
                this.lastIndex = index;
                EntryRef entry = new EntryRef(map, index);
                initNext();
                return entry;
            case 1:
                checkForComodification();
                index = this.index;
                map = (HashMapStore) this.map;
                if (index >= map.length) {
                    throw new NoSuchElementException();
                }
                this.index = index + 1;
                this.lastIndex = index;
                Object value = map.keys[index];
                initNext();
                return value;
            default:
                checkForComodification();
                index = this.index;
                map = (HashMapStore) this.map;
                if (index >= map.length) {
                    throw new NoSuchElementException();
                }
                this.index = index + 1;
                this.lastIndex = index;
                // The values array is null-checked before indexing. lastIndex equals the index
                // just consumed, so values[lastIndex] is the current slot's value.
                Object[] table = map.values;
                Intrinsics.checkNotNull(table);
                value = table[this.lastIndex];
                initNext();
                return value;
        }
    }
}
