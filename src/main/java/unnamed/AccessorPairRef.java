/*
 * Pairs a reflected getter, which must be non-null, with a setter that may be null, and names the
 * pair by the getter's signature from Invalidator.signatureOf.
 */
package unnamed;

import java.lang.reflect.Method;

public final class AccessorPairRef extends AccessorBase {
   public final Method getter;
   public final Method setter;

   public AccessorPairRef(Method getterMethod, Method setterMethod) {
      super();
      Intrinsics.checkNotNullParameter(getterMethod, "getterMethod");
      this.getter = getterMethod;
      this.setter = setterMethod;
   }

   @Override
   public final String getName() {
      return Invalidator.signatureOf(this.getter);
   }
}
