/*
 * Immutable pair of an arbitrary payload object and its int index.
 */
package unnamed;

public final class IndexedPayload extends ValueHolderBase {
   public final Object payload;
   public final int index;


   public IndexedPayload(Object payload, int index) {
      this.payload = payload;
      this.index = index;
   }
}
