/*
 * Holds the NONE flag value, which is zero.
 */
package unnamed;

public abstract class CacheFlags {
   public static final int NONE;

   static {
      NONE = 0;
      new LongMap(0);
   }
}
