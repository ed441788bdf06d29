/*
 * Builds a lookup table from each ub2 constant's ordinal to a case number from 1 to 5, for switch
 * statements. Ordinals of unlisted constants keep the default 0.
 */
package unnamed;

public abstract class DatabaseCallbackOrdinals {
   public static final int[] switchMap;

   static {
      int[] ordinals = new int[ub2.values().length];
      // A constant missing at run time throws NoSuchFieldError, which is swallowed so the other
      // entries still fill.
      try {
         ordinals[ub2.ON_CONFIGURE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[ub2.ON_CREATE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[ub2.ON_UPGRADE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[ub2.ON_DOWNGRADE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[ub2.ON_OPEN.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      switchMap = ordinals;
   }
}
