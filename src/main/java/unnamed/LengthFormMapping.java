/*
 * Maps DisplayDuration ordinals to case numbers: Indefinite 1, Long 2, Short 3, and anything else
 * 0. A NoSuchFieldError for an absent constant is caught, so that slot keeps 0.
 */
package unnamed;

public abstract class LengthFormMapping {
   public static final int[] $SwitchMap$unnamed$DisplayDuration;

   static {
      int[] mapping = new int[DisplayDuration.values().length];
      try {
         mapping[DisplayDuration.Indefinite.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[DisplayDuration.Long.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[DisplayDuration.Short.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$DisplayDuration = mapping;
   }
}
