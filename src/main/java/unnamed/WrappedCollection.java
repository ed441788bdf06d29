/*
 * Collection view over the values of one of three map types, chosen by kind: 0 wraps an
 * ArrayHashMap, 1 a TrieMapBuilder, any other value an OrderedTrieMapBuilder. Reads, clear and
 * removal go to the backing map, so changes through this view change the map, while adding is
 * always refused. Where a kind has no override, AbstractCollection's defaults run on top of this
 * class's iterator and size.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class WrappedCollection extends AbstractCollection implements Collection, CollectionMarker{
    /**
     * Decides which cast every method applies to delegate; a mismatched pair fails with
     * ClassCastException on first use.
     */
    public final int kind;
    public final Object delegate;
    public WrappedCollection(Object delegate, int kind) {
        super();
        this.kind = kind;
        this.delegate = delegate;
    }


    @Override  // java.util.Collection
    public final boolean add(Object obj) {
        // Every kind throws; a view of values alone has no key to add under.
        switch(kind) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean addAll(Collection collection) {
        switch(kind) {
            case 0:
                Intrinsics.r(collection, "elements");
                throw new UnsupportedOperationException();
            default:
                // AbstractCollection.addAll calls add per element, so a non-empty argument throws
                // while an empty one returns false.
                return super.addAll(collection);
        }
    }

    @Override  // java.util.Collection
    public final void clear() {
        switch(kind) {
            case 0:
                ((ArrayHashMap)this.delegate).clear();
                return;
            case 1:
                ((TrieMapBuilder)this.delegate).clear();
                return;
            default:
                ((OrderedTrieMapBuilder)this.delegate).clear();
                return;
        }
    }

    @Override  // java.util.Collection
    public final boolean contains(Object obj) {
        switch(kind) {
            case 0:
                return ((ArrayHashMap)this.delegate).containsValue(obj);
            case 1:
                return ((TrieMapBuilder)this.delegate).containsValue(obj);
            default:
                return ((OrderedTrieMapBuilder)this.delegate).containsValue(obj);
        }
    }

    @Override
    public boolean isEmpty() {
        switch(kind) {
            case 0:
                ArrayHashMap map = (ArrayHashMap)this.delegate;
                return map.isEmpty();
            default:
                // Falls back to the inherited size() == 0 test.
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch(kind) {
            case 0: {
                ArrayHashMap map = (ArrayHashMap)this.delegate;
                return new HashMapIterator(map, 2);
            }
            case 1: {
                TrieMapBuilder builder = (TrieMapBuilder)this.delegate;
                Intrinsics.r(builder, "builder");
                // Each iterator gets its own array of eight fresh cursors, so iterators over the
                // same builder share no cursor state.
                TrieNodeCursor[] path = new TrieNodeCursor[8];
                for(int i = 0; i < 8; ++i) {
                    path[i] = new TrieValueCursor(2);
                }

                return new TrieValuesIterator(((TrieMapBuilder)this.delegate), path);
            }
            default: {
                OrderedTrieMapBuilder builder = (OrderedTrieMapBuilder)this.delegate;
                TrieNodeCursor[] path = new TrieNodeCursor[8];
                for(int i = 0; i < 8; ++i) {
                    path[i] = new OrderedTrieValueCursor(2);
                }

                return new OrderedTrieValuesIterator(((OrderedTrieMapBuilder)this.delegate), path);
            }
        }
    }

    @Override  // java.util.Collection
    public boolean remove(Object obj) {
        switch(kind) {
            case 0:
                ArrayHashMap map = (ArrayHashMap)this.delegate;
                // Mutability is checked before searching, and only the entry at the one index
                // findValue returns is removed, its key included.
                map.ensureMutable();
                int i = map.findValue(obj);
                // A negative index means no match, so nothing changes and false is returned.
                if(i < 0) {
                    return false;
                }
                map.removeAt(i);
                return true;
            default:
                // Other kinds use AbstractCollection.remove, which removes through this class's
                // iterator.
                return super.remove(obj);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch(kind) {
            case 0:
                // ensureMutable runs even when the argument is empty and nothing would be removed.
                Intrinsics.r(collection, "elements");
                ((ArrayHashMap)this.delegate).ensureMutable();
                return super.removeAll(collection);
            default:
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch(kind) {
            case 0:
                // Same mutability check ahead of the inherited retainAll.
                Intrinsics.r(collection, "elements");
                ((ArrayHashMap)this.delegate).ensureMutable();
                return super.retainAll(collection);
            default:
                return super.retainAll(collection);
        }
    }

    @Override  // java.util.Collection
    public final int size() {
        switch(kind) {
            case 0:
                // Kind 0 reads the map's length field, while the other kinds ask the builder for
                // its size.
                return ((ArrayHashMap)this.delegate).length;
            case 1:
                return ((TrieMapBuilder)this.delegate).getSize();
            default:
                return ((OrderedTrieMapBuilder)this.delegate).getSize();
        }
    }
}
