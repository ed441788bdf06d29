/*
 * Mutable holder of an index, offset and ratio, with no behaviour.
 */
package unnamed;

public final class PointSpec {
   public int index;

   public int offset;

   public float ratio;

   public PointSpec(){
      super();
   }
}
