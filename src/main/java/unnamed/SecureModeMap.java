/*
 * Maps each SecurePolicy ordinal to case numbers 1 to 3 for switch statements; each catch lets the
 * table still load if a constant is absent at run time.
 */
package unnamed;

public abstract class SecureModeMap {
   public static final int[] $SwitchMap$unnamed$SecurePolicy;

   static {
      int[] is = new int[SecurePolicy.values().length];
      try {
         is[SecurePolicy.SecureOff.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         is[SecurePolicy.SecureOn.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         is[SecurePolicy.Inherit.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$SecurePolicy = is;
   }
}
