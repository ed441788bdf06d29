/*
 * Two-argument function that answers whether its two arguments are equal through
 * Intrinsics.areEqual, so two nulls count as equal. Four shared instances exist, one for each
 * variant 0 to 3, and every variant gives the same Boolean.
 */
package unnamed;

public final class ObjectPairFunction implements Function2 {
   public static final ObjectPairFunction FIRST;
   public static final ObjectPairFunction FOURTH;
   public static final ObjectPairFunction SECOND;
   public static final ObjectPairFunction THIRD;
   /**
    * Chooses the branch in invoke; every branch makes the same comparison.
    */
   public final int variant;

   static {
      FIRST = new ObjectPairFunction(0);
      SECOND = new ObjectPairFunction(1);
      THIRD = new ObjectPairFunction(2);
      FOURTH = new ObjectPairFunction(3);
   }

   public ObjectPairFunction(int variant) {
      this.variant = variant;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      switch (this.variant) {
         case 0:
            return Intrinsics.areEqual(first, second);
         case 1:
            return Intrinsics.areEqual(first, second);
         case 2:
            return Intrinsics.areEqual(first, second);
         default:
            return Intrinsics.areEqual(first, second);
      }
   }
}
