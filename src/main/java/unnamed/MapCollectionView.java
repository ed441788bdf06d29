/*
 * Read-only Set view over a SpecMap: mode 0 presents the map's entries and any other mode presents
 * its keys. Entry membership compares the value mapped for the entry's key, while key membership
 * uses containsKey. Size and emptiness come straight from the map, and iteration comes from a
 * MapIterator given 0 for entries and 1 for keys. Every mutator throws
 * UnsupportedOperationException, so changes must be made on the map itself.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapCollectionView implements Set, SourceMarker {
   /**
    * Fixed at construction: 0 selects the entry view and any other value selects the key view.
    */
   public final int mode;
   public final SpecMap map;

   /**
    * Both modes require a non-null parent map, so the check and assignment are the same in either
    * branch.
    */
   public MapCollectionView(SpecMap map, int mode) {
      this.mode = mode;
      switch (mode) {
         case 1:
            Intrinsics.checkNotNullParameter(map, "parent");
            this.map = map;
            return;
         default:
            Intrinsics.checkNotNullParameter(map, "parent");
            this.map = map;
            return;
      }
   }

   @Override
   public final boolean add(Object element) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final boolean addAll(Collection elements) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final void clear() {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final boolean contains(Object element) {
      switch (this.mode) {
         case 0: {
            boolean found;
            // An element that is not a Map.Entry is never contained.
            if (!(element instanceof Map.Entry)) {
               found = false;
            } else {
               Map.Entry entry = (Map.Entry) element;
               // Presence is judged by comparing values, not with containsKey. For example, with
               // the map {a=1}, the entry (a,1) is contained and (a,2) is not.
               found = Intrinsics.areEqual(this.map.get(entry.getKey()), entry.getValue());
            }
            return found;
         }
         default:
            // In the key view, containsKey alone decides.
            return this.map.containsKey(element);
      }
   }

   @Override
   public final boolean containsAll(Collection elements) {
      switch (this.mode) {
         case 0: {
            Intrinsics.checkNotNullParameter(elements, "elements");
            // An empty argument is contained by definition. Each element must be a Map.Entry,
            // because the cast below throws ClassCastException otherwise.
            Iterable iterable = (Iterable) elements;
            boolean result = true;
            if (!elements.isEmpty()) {
               Iterator iterator = iterable.iterator();
               Map.Entry entry;
               // Stops at the first entry whose key maps to a different value. For example, with
               // the map {a=1,b=2} and the entries [(a,1),(b,3)], the first entry matches and the
               // second does not, so the result is false.
               do {
                  if (!iterator.hasNext()) {
                     return result;
                  }
                  entry = (Map.Entry) iterator.next();
               } while (Intrinsics.areEqual(this.map.get(entry.getKey()), entry.getValue()));
               result = false;
            }
            return result;
         }
         default: {
            Intrinsics.checkNotNullParameter(elements, "elements");
            Iterable iterable = (Iterable) elements;
            boolean result = true;
            // In the key view, the result is true when every element is a key of the map, and it
            // is also true for an empty argument.
            if (!elements.isEmpty()) {
               Iterator iterator = iterable.iterator();
               Object next;
               do {
                  if (!iterator.hasNext()) {
                     return result;
                  }
                  next = iterator.next();
               } while (this.map.containsKey(next));
               result = false;
            }
            return result;
         }
      }
   }

   @Override
   public final boolean isEmpty() {
      switch (this.mode) {
         case 0:
            return this.map.isEmpty();
         default:
            return this.map.isEmpty();
      }
   }

   @Override
   public final Iterator iterator() {
      switch (this.mode) {
         case 0:
            // The MapIterator variant is 0 for the entry view and 1 for the key view, so what the
            // iterator yields follows the mode.
            return BuildersKt.buildIterator(new MapIterator(this, null, 0));
         default:
            return BuildersKt.buildIterator(new MapIterator(this, null, 1));
      }
   }

   @Override
   public final boolean remove(Object element) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final boolean removeAll(Collection elements) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final boolean retainAll(Collection elements) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }

   @Override
   public final int size() {
      switch (this.mode) {
         case 0:
            // Reads the map's size field directly, so the entry view and the key view of one map
            // always report the same count.
            return this.map.size;
         default:
            return this.map.size;
      }
   }

   @Override
   public final Object[] toArray() {
      switch (this.mode) {
         case 0:
            // Both array forms receive this view itself, so the array holds entries or keys
            // depending on the mode.
            return PlaybackStates.toArray(this);
         default:
            return PlaybackStates.toArray(this);
      }
   }

   @Override
   public final Object[] toArray(Object[] array) {
      switch (this.mode) {
         case 0:
            Intrinsics.checkNotNullParameter(array, "array");
            // array must not be null; it is handed to the helper together with this view.
            return PlaybackStates.toTypedArray(this, array);
         default:
            Intrinsics.checkNotNullParameter(array, "array");
            return PlaybackStates.toTypedArray(this, array);
      }
   }
}
