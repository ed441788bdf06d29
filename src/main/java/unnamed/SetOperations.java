/*
 * Set helpers that build a new set from a set plus or minus other elements. The hash sets they
 * create are sized from the expected count and keep the input set's order, followed by any added
 * elements.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetOperations extends SetOperationsBase {
   public static Set minus(final Set set, final Iterable elements) {
      Intrinsics.checkNotNullParameter(set, "<this>");
      Intrinsics.checkNotNullParameter(elements, "elements");
      // A plain iterable is first copied into a collection, so it can be tested for emptiness and
      // then for membership many times.
      Collection collection = elements instanceof Collection ? (Collection) elements : CollectionsKt.a1(elements);
      if (collection.isEmpty()) {
         // With nothing to remove, the result comes straight from the input set without filtering.
         return CollectionsKt.e1((Iterable) set);
      } else if (collection instanceof Set) {
         // When the elements to remove form a set, each input element is tested against it in
         // input order.
         LinkedHashSet result = new LinkedHashSet<>();

         for (Object element : (Iterable) set) {
            if (!((Set) collection).contains(element)) {
               result.add(element);
            }
         }

         return result;
      } else {
         // Otherwise the input is copied and then removeAll runs; for example, {1, 2, 3} minus the
         // list [2, 2] gives {1, 3}.
         LinkedHashSet result = new LinkedHashSet<>((Collection) set);
         result.removeAll(collection);
         return result;
      }
   }

   public static Set setOf(final Object... elements) {
      LinkedHashSet result = new LinkedHashSet<>(CollectionCapacity.mapCapacity(elements.length));
      ArrayUtils2.addAllTo(elements, result);
      return result;
   }

   public static LinkedHashSet plus(final Set set, final Iterable elements) {
      Intrinsics.checkNotNullParameter(set, "<this>");
      Intrinsics.checkNotNullParameter(elements, "elements");
      Integer elementCount = elements instanceof Collection ? ((Collection) elements).size() : null;
      // An iterable of unknown size is guessed at twice the set size. For example, a 4-element set
      // plus a sequence is sized for 8, and plus a 3-element list for 7.
      int expectedSize = elementCount != null ? set.size() + elementCount : set.size() * 2;
      LinkedHashSet result = new LinkedHashSet<>(CollectionCapacity.mapCapacity(expectedSize));
      result.addAll((Collection) set);
      MutableCollections.addAll(result, elements);
      return result;
   }

   public static LinkedHashSet plusElement(final Set set, final Object element) {
      Intrinsics.checkNotNullParameter(set, "<this>");
      LinkedHashSet result = new LinkedHashSet<>(CollectionCapacity.mapCapacity(set.size() + 1));
      result.addAll((Collection) set);
      // An element already present is absorbed, leaving the size unchanged.
      result.add(element);
      return result;
   }
}
