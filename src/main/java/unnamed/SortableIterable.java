/*
 * Produces iterators over a stored source and extra value, with the strategy chosen by kind. Kinds
 * 0, 1 and 2 hand this object to RangeIterator, FilterIterator and TransformIterator, which read
 * its fields. Any other kind treats source as an ElementSequence and extra as a Comparator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public final class SortableIterable implements ElementSequence
{
    public final Object source;
    public final Object extra;
    public final int kind;
    
    public SortableIterable(final int kind, final Object source, final Object extra) {
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }
    
    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            default: {
                // copies the source and returns it sorted by the stored comparator
                final ElementSequence elementSequence = (ElementSequence)this.source;
                // Sorting a fresh list leaves the source unchanged, and every iterator call copies
                // and sorts again.
                final ArrayList list = new ArrayList();
                for (final Iterator iterator = elementSequence.iterator(); iterator.hasNext();) {
                    final Object next = iterator.next();
                    list.add(next);
                }
                ListUtils.sortWith(list, (Comparator)this.extra);
                return list.iterator();
            }
            case 1: {
                return new FilterIterator(this);
            }
            case 0: {
                return new RangeIterator(this);
            }
            case 2: {
                return new TransformIterator(this);
            }
        }
    }
    
    /**
     * Builds a kind 0 sequence over text, with extra holding the MatchFinder; a null input fails
     * the check before source is assigned.
     */
    public SortableIterable(final CharSequence input, final MatchFinder matchFinder) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(input, "input");
        this.source = input;
        this.extra = matchFinder;
    }
}
