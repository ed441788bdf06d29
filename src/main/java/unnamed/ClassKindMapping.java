/*
 * Lookup table from ScopeKind ordinals to case numbers: CLASS 1, PACKAGE 2 and LOCAL 3. Any other
 * constant stays 0.
 */
package unnamed;

public abstract class ClassKindMapping {
   public static final int[] $SwitchMap$unnamed$ScopeKind;

   static {
      int[] mapping = new int[ScopeKind.values().length];
      // Each NoSuchFieldError is swallowed, so a constant that is absent at runtime leaves its
      // slot at 0 instead of failing class initialization.
      try {
         mapping[ScopeKind.CLASS.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ScopeKind.PACKAGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ScopeKind.LOCAL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$ScopeKind = mapping;
   }
}
