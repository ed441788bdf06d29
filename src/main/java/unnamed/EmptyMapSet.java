/*
 * Presents the keys of a HashMapTrie as a read-only persistent set. Size and membership delegate
 * straight to the trie, and iteration builds an OrderedSetIterator that starts from defaultKey.
 * EMPTY uses ChainMarker.END for both boundary fields over HashMapTrie.EMPTY.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyMapSet extends AbstractSetBase implements PersistentSetApi {
   public static final EmptyMapSet EMPTY;
   public final Object defaultKey;
   public final Object defaultValue;
   public final HashMapTrie map;

   static {
      ChainMarker end = ChainMarker.END;
      EMPTY = new EmptyMapSet(end, end, HashMapTrie.EMPTY);
   }

   public EmptyMapSet(Object defaultKey, Object defaultValue, HashMapTrie map) {
      this.defaultKey = defaultKey;
      this.defaultValue = defaultValue;
      this.map = map;
   }

   @Override
   public final int getSize() {
      return this.map.getSize();
   }

   @Override
   public final boolean contains(Object element) {
      return this.map.containsKey(element);
   }

   @Override
   public final Iterator iterator() {
      return new OrderedSetIterator(this.defaultKey, this.map, 1);
   }
}
