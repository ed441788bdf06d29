/*
 * Base of the reading tree's levels. The constructor links each child to this level as parent and
 * records the child's index. Lengths come from the subclasses, and offsetOf sums them to locate a
 * child within this level.
 */
package se.synenia.media.reader.reader;

/**
 * One level of the reading tree (document, fragment, text view, sentence): its children in
 * order, its parent and its place among the parent's children.
 */
abstract class DocumentLevel<P, C extends DocumentLevel<?, ?, ?>, T> {

    P parent;
    int index;
    final C[] children;

    @SuppressWarnings({"unchecked", "rawtypes"})
    DocumentLevel(Class<C> childClass, C[] children) {
        // The array passed in is kept as it is, so it must not be changed afterwards.
        this.children = children;
        for (int i = 0; i < children.length; i++) {
            ((DocumentLevel) children[i]).parent = this;
            children[i].index = i;
        }
    }

    public abstract int length();

    public abstract String text();

    public abstract T content();

    /** Offset of the child at childIndex from the start of this level. */
    int offsetOf(int childIndex) {
        // Example: children of lengths 3, 4 and 5 give offsetOf(2) = 7 and offsetOf(3) = 12, the
        // whole length. An index above the child count throws.
        int offset = 0;
        for (int i = 0; i < childIndex; i++) {
            offset += children[i].length();
        }
        return offset;
    }
}
