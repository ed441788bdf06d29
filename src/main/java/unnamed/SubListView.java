/*
 * A read-only window over the source list from offset inclusive to n exclusive; each index is
 * shifted by offset before it reaches the source.
 */
package unnamed;

import java.util.List;

public final class SubListView extends ListBase {
    public final IndexedList source;
    public final int offset;
    public final int length;

    public SubListView(final IndexedList source, final int offset, final int n) {
        super(0);
        this.source = source;
        this.offset = offset;
        // Throws unless 0 <= offset <= n <= source size, so length is never negative.
        Intrinsics.checkRangeIndexes(offset, n, source.getSize());
        this.length = n - offset;
    }

    @Override
    public final Object get(final int n) {
        Intrinsics.checkElementIndex(n, this.length);
        return this.source.get(this.offset + n);
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final List subList(final int n, final int n2) {
        Intrinsics.checkRangeIndexes(n, n2, this.length);
        // The nested view wraps the original source rather than this view, turning relative bounds
        // into absolute ones. For example, with offset 3, subList(1, 4) covers source indices 4 to
        // 7.
        return new SubListView(this.source, n + this.offset, this.offset + n2);
    }
}
