/*
 * Read-only Collection view over a byte array whose elements are UByte values. contains scans
 * linearly for the UByte's data, size and isEmpty read the array length, and iteration, toArray,
 * hashCode and toString derive from the same array. Every mutating method throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class UByteArrayCollection implements Collection, SourceMarker {
    public final byte[] storage;

    /**
     * The array is stored as passed, not copied, so later writes to it show through this
     * collection.
     */
    public UByteArrayCollection(byte[] storage) {
        this.storage = storage;
    }

    @Override
    public final boolean add(Object o) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean contains(Object o) {
        if (!(o instanceof UByte)) {
            return false;
        }
        // The element's data byte is compared with each stored byte in turn, stopping at the first
        // match.
        byte element = ((UByte) o).data;
        for (byte b : this.storage) {
            if (element == b) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // An empty argument is contained trivially; otherwise every element must be a UByte
        // present in the array, and the first miss returns false.
        if (!elements.isEmpty()) {
            for (Object element : elements) {
                if (!(element instanceof UByte) || !contains(element)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof UByteArrayCollection) && Intrinsics.areEqual(this.storage, ((UByteArrayCollection) other).storage);
    }

    @Override
    public final int hashCode() {
        // The hash comes from the array's contents via Arrays.hashCode.
        return Arrays.hashCode(this.storage);
    }

    @Override
    public final boolean isEmpty() {
        return this.storage.length == 0;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this.storage, 3);
    }

    @Override
    public final boolean remove(Object o) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        // Every stored byte counts toward the size, duplicates included.
        return this.storage.length;
    }

    @Override
    public final Object[] toArray() {
        return CollectionToArray.toArray(this);
    }

    @Override
    public final String toString() {
        return "UByteArray(storage=" + Arrays.toString(this.storage) + ")";
    }

    @Override
    public final Object[] toArray(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return CollectionToArray.toArray(this, array);
    }
}
