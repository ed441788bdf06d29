/*
 * Header set with no entries, shared as one instance. Lookups check that the name is non-null and
 * then return null, names is the empty set, and isEmpty is always true.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public final class EmptyHeaders implements Headers {
   public static final EmptyHeaders INSTANCE = new EmptyHeaders();

   public final List getValues(String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      return null;
   }

   @Override
   public final Set names() {
      return EmptySets.EMPTY;
   }

   @Override
   public final boolean isEmpty() {
      return true;
   }

   @Override
   public final void forEach(Function2 body) {
      BundleConverter.forEachHeader(this, (PairCallback) body);
   }

   @Override
   public final String get(String name) {
      // Called only for its null check on name; the result is null in every case.
      this.getValues(name);
      return null;
   }

   @Override
   public final String toString() {
      return "Headers " + EmptySets.EMPTY;
   }
}
