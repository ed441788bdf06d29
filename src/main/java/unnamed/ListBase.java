package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list base. Index-based mutators always throw UnsupportedOperationException.
 */
public abstract class ListBase extends CollectionBase implements List {

    public ListBase() {
    }

    /**
     * The int argument is not used.
     */
    public ListBase(int i) {
    }

    /**
     * Returns first index of [element], or -1 if the collection does not contain element.
     */
    @Override
    public int indexOf(Object element) {
        int index = 0;
        // Linear scan from the front, so the first match wins.
        for (Object item : this) {
            if (Checks.areEqual(item, element)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns last index of [element], or -1 if the collection does not contain element.
     */
    @Override
    public int lastIndexOf(Object element) {
        // Starts past the last element so the walk goes backward. previousIndex() is read before
        // previous(), so it is the index of the element being tested.
        ListIterator iterator = listIterator(size());
        while (iterator.hasPrevious()) {
            int index = iterator.previousIndex();
            Object item = iterator.previous();
            if (Checks.areEqual(item, element)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns an iterator over the elements of this object.
     */
    @Override
    public Iterator iterator() {
        return new ListBaseIterator(this, 0);
    }

    /**
     * Returns a list iterator over the elements of this object.
     */
    @Override
    public ListIterator listIterator() {
        return new ListBaseListIterator(this, 0);
    }

    /**
     * Returns a list iterator over the elements of this list (in proper sequence)
     * starting at the specified [fromIndex].
     */
    @Override
    public ListIterator listIterator(int fromIndex) {
        return new ListBaseListIterator(this, fromIndex);
    }

    /**
     * Returns a view of the portion of this list between the specified [fromIndex] (inclusive) and [toIndex] (exclusive).
     */
    @Override
    public List subList(int fromIndex, int toIndex) {
        return new ListBaseSubList(this, fromIndex, toIndex);
    }

    /**
     * Checks if the specified object is equal to the current object.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        // Any List with equal elements in the same order is equal, whatever its class.
        if (!(other instanceof List)) return false;
        Collection that = (Collection) other;
        // Sizes are compared first, so otherIterator cannot run out inside the loop.
        if (size() != that.size()) return false;
        Iterator otherIterator = that.iterator();
        Iterator thisIterator = iterator();
        while (thisIterator.hasNext()) {
            if (!Checks.areEqual(thisIterator.next(), otherIterator.next())) return false;
        }
        return true;
    }

    /**
     * Returns a hash code value for the object.
     */
    @Override
    public final int hashCode() {
        Iterator iterator = this.iterator();

        int hash;
        Object element;
        // Follows the java.util.List hash rule: start at 1, then 31 * hash + element hash, with
        // null counting as 0. Example: [1, 2] gives 31 * (31 * 1 + 1) + 2 = 994.
        for (hash = 1; iterator.hasNext(); hash = 31 * hash + (element != null ? element.hashCode() : 0)) {
            element = iterator.next();
        }

        return hash;
    }

    // Mutating functions of MutableList are not supported

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}
