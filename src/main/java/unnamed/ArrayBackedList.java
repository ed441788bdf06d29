/*
 * Presents a ListItem array as a fixed-size, random-access list whose get and size read the array
 * directly, while membership and index lookups go through the superclass after a type check; an
 * int array is held alongside it.
 */
package unnamed;

import java.util.RandomAccess;

public final class ArrayBackedList extends ListBase implements RandomAccess {

    public final ListItem[] elements;
    public final int[] indices;

    public ArrayBackedList(ListItem[] elements, int[] indices) {
        super(0);
        this.elements = elements;
        this.indices = indices;
    }

    @Override
    public final boolean contains(Object obj) {
        // Objects that are not ListItem are rejected here, so the superclass lookup only ever
        // receives a ListItem.
        if (!(obj instanceof ListItem)) {
            return false;
        }
        return super.contains((ListItem) obj);
    }

    @Override
    public final Object get(int i) {
        // Indexes outside 0 to length minus one throw ArrayIndexOutOfBoundsException from the
        // array access.
        return elements[i];
    }

    @Override
    public final int getSize() {
        // An empty elements array yields a list of size zero.
        return elements.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof ListItem)) {
            // Non-ListItem arguments report -1, the same as an absent item.
            return -1;
        }
        return super.indexOf((ListItem) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ListItem)) {
            return -1;
        }
        return super.lastIndexOf((ListItem) obj);
    }
}
