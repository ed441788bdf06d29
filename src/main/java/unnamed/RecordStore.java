/*
 * Declares operations over records, keys, entries, filters, slots and cursors: lookups returning
 * RecordHandle values, boolean state tests, key replacement and removal, slot access by index, and
 * wrapping of records, slots and filters into NullableTypeBase values. It carries no state or
 * logic of its own, so ordering, null handling and what counts as a missing record are left to
 * each implementation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public interface RecordStore {
    boolean containsKey(RecordKey key);
    void putEntry(RecordKey key, RecordEntry entry);
    RecordHandler findByFilter(RecordFilter filter);
    /**
     * Takes both the old and the new key and reports its outcome as a NullableTypeBase rather than
     * a boolean.
     */
    NullableTypeBase replaceKey(RecordKey oldKey, RecordKey newKey);
    RecordHandle findByCriteria(RecordCriteria criteria);
    Record copyRecord(Record record);
    boolean hasRecord(Record record);
    RecordCriteria loadCriteria(RecordKey key);
    void removeKey(RecordKey key);
    RecordBucket getBucket(RecordKey key);
    /**
     * The boolean is chosen by the caller on each lookup, so one key can be queried with either
     * setting.
     */
    RecordHandle findOrCreate(RecordKey key, boolean create);
    ViewRef getIndexOf(Slot slot);
    boolean isMarked(RecordKey key);
    NullableTypeBase wrapRecord(Record record);
    NullableTypeBase wrapSlot(Slot slot);
    int getEntryIndex(RecordEntry entry);
    boolean matchEntry(ItemView view, RecordEntry entry);
    RecordHandle findRecord(Record record);
    CallableDescriptor getQuery(RecordKey key);
    boolean isWritable(RecordKey key);
    RecordFilter getFilter(RecordKey key);
    boolean isAttached(RecordKey key);
    RecordHandle bindHandler(RecordKey key, RecordHandler handler);
    /**
     * The parameter is a raw ArrayList, so element types are not checked at compile time and a
     * wrong element surfaces only when an implementation casts it.
     */
    NullableTypeBase mergeAll(ArrayList entries);
    int indexOfRecord(Record record);
    RecordSnapshot getSnapshot(Record record);
    boolean hasFilter(RecordFilter filter);
    /**
     * Pairs with getSlotAt, which takes the same cursor plus an int index.
     */
    int sizeOf(RecordCursor cursor);
    ItemView getItemAt(RecordEntry entry, int index);
    RecordCursor getCursor(RecordKey key);
    void removeRecord(Record record);
    boolean sameEntry(RecordEntry a, RecordEntry b);
    boolean isEmpty(RecordEntry entry);
    boolean sameKey(RecordKey a, RecordKey b);
    void invalidate(RecordKey key);
    boolean isPending(Record record);
    RecordObservable getObservable(RecordFilter filter);
    boolean isLocked(RecordKey key);
    ViewRef getView(ItemView view);
    Slot getSlot(RecordKey key, int index);
    boolean isVisible(RecordKey key);
    boolean isActive(Slot slot);
    RecordHandle getParentRecord(Record record);
    RecordMetadata getMetadata(Record record);
    Slot resolveSlot(SlotKey key);
    CallableDescriptor getEntries(Record record);
    boolean isReady(RecordEntry entry);
    boolean isPersisted(RecordEntry entry);
    boolean isBound(NullableTypeBase binding);
    boolean isDirty(RecordEntry entry);
    RecordHandle findLinked(RecordMetadata metadata);
    boolean isObserved(RecordFilter filter);
    RecordHandle findSource(Record record);
    boolean isSelected(RecordEntry entry);
    NullableTypeBase getTarget(RecordFilter filter);
    Slot getSlotAt(RecordCursor cursor, int index);
    boolean isVisibleEntry(RecordEntry entry);
    /**
     * Returns a raw Collection, so callers must cast its elements themselves.
     */
    Collection collectEntries(RecordEntry entry);
    RecordKey resolveKey(RecordKey key);
    boolean isExpired(RecordEntry entry);
    Slot getSlotOf(Record record, int index);
    RecordHandle findTarget(RecordMetadata metadata);
    Collection collectKeys(RecordKey key);
}
