/*
 * Presents the values of a hash trie map as a collection: kind 0 wraps the persistent map and any
 * other kind wraps its builder. Size, membership and iteration are each forwarded to the matching
 * map type, and each iterator is built fresh over that map's current root.
 */
package unnamed;

import java.util.Iterator;

public final class MapValuesCollection extends BaseCollection {
    /**
     * Must match the runtime type of map: 0 for a HashTrieMap, anything else for a
     * HashTrieMapBuilder, or the casts below throw.
     */
    public final int kind;
    public final BaseMap map;

    public MapValuesCollection(BaseMap source, int i) {
        this.kind = i;
        this.map = source;
    }

    @Override
    public final int getSize() {
        // Size is read from the underlying map on each call, so the view reflects later changes to
        // a builder.
        switch (this.kind) {
            case 0:
                return ((HashTrieMap) this.map).count();
            default:
                return ((HashTrieMapBuilder) this.map).count();
        }
    }

    @Override
    public final boolean contains(Object k) {
        // Membership checks values, not keys, by forwarding to the map's containsValue.
        switch (this.kind) {
            case 0:
                return ((HashTrieMap) this.map).containsValue(k);
            default:
                return ((HashTrieMapBuilder) this.map).containsValue(k);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                TrieNode node = ((HashTrieMap) this.map).root;
                // A null root is rejected here for the persistent map; the builder branch performs
                // no such check.
                ArgChecks.checkNotNull(node, "node");
                // Each call creates its own array of eight node iterators, so separate iterations
                // never share traversal state.
                NodeIterator[] iterators = new NodeIterator[8];
                for (int i = 0; i < 8; i++) {
                    iterators[i] = new ValueNodeIterator(2);
                }
                return new ValuesIterator(node, iterators);
            default:
                BuilderTrieNode builderNode = ((HashTrieMapBuilder) this.map).root;
                NodeIterator[] builderIterators = new NodeIterator[8];
                for (int i = 0; i < 8; i++) {
                    builderIterators[i] = new BuilderValueNodeIterator(2);
                }
                return new BuilderValuesIterator(builderNode, builderIterators);
        }
    }
}
