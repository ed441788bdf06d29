/*
 * Live entry of a BuilderMap, located by slot index. Reads go straight to the map's key and value
 * arrays, and setValue writes back into them. Every access, including equals, hashCode and
 * toString, first compares the map's modCount with the one captured at construction and throws
 * ConcurrentModificationException if it changed.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class MapEntryView implements Map.Entry, SourceMarker {
	public final BuilderMap map;
	
	public final int index;
	
	/**
	 * The entry stays usable only while map.modCount equals this snapshot.
	 */
	public final int expectedModCount;
	
	public MapEntryView(BuilderMap map, int index) {
		super();
		KotlinChecks.checkParameterNotNull(map, "map");
		this.map = map;
		this.index = index;
		this.expectedModCount = map.modCount;
	}
	
	@Override
	public final Object getKey() {
		checkForComodification();
		return map.keysArray[index];
	}
	
	@Override
	public final Object getValue() {
		checkForComodification();
		Object[] objArr = map.valuesArray;
		KotlinChecks.checkNotNull(objArr);
		return objArr[this.index];
	}
	
	public final void checkForComodification() {
		if (map.modCount != this.expectedModCount) {
			throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
		}
	}
	
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof Map.Entry)) {
			return false;
		}
		Map.Entry entry = (Map.Entry) other;
		return KotlinChecks.areEqual(entry.getKey(), getKey()) && KotlinChecks.areEqual(entry.getValue(), getValue());
	}
	
	@Override
	public final int hashCode() {
		Object key = getKey();
		int hashCode = key != null ? key.hashCode() : 0;
		Object value = getValue();
		// XOR of the key and value hashes, each null counting as 0, which is the Map.Entry
		// hashCode rule.
		return hashCode ^ (value != null ? value.hashCode() : 0);
	}
	
	@Override
	public final Object setValue(Object value) {
		checkForComodification();
		// Staleness is checked before mutability, and both are checked before any allocation.
		map.checkIsMutable();
		Object[] values = map.valuesArray;
		// The map may not have a values array yet. One is allocated with the keys array's length,
		// so this slot and every other key slot has room.
		if (values == null) {
			int length = map.keysArray.length;
			if (length < 0) {
				throw new IllegalArgumentException("capacity must be non-negative.");
			}
			Object[] objArr = new Object[length];
			map.valuesArray = objArr;
			values = objArr;
		}
		int index = this.index;
		Object obj = values[index];
		values[index] = value;
		// Returns the previous value, which is null when the array was just created.
		return obj;
	}
	
	@Override
	public final String toString() {
		return getKey() + "=" + getValue();
	}
	
}
