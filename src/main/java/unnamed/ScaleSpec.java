/*
 * Holds a scale animation setting whose factor is fixed at 0.92, together with a packed transform
 * origin and an AnimationSpec. equals, hashCode and toString all include the constant, so two
 * instances differ only by origin or animation spec.
 */
package unnamed;

public final class ScaleSpec {
   /**
    * Packed into a long; it is compared with TransformOrigins.isEqual and printed through
    * TransformOrigins.describe.
    */
   public final long transformOrigin;
   public final AnimationSpec animationSpec;

   public ScaleSpec(long transformOrigin, AnimationSpec animationSpec) {
      this.transformOrigin = transformOrigin;
      this.animationSpec = animationSpec;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         if (other instanceof ScaleSpec) {
            ScaleSpec spec = (ScaleSpec) other;
            // The scale comparison is between two equal constants and always holds, so equality
            // rests on the origin and the animation spec.
            if (Float.compare(0.92F, 0.92F) == 0 && TransformOrigins.isEqual(this.transformOrigin, spec.transformOrigin) && this.animationSpec.equals(spec.animationSpec)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      int scaleHash = Float.hashCode(0.92F) * 31;
      int seed = TransformOrigins.SEED;
      // Combines the scale hash (already multiplied by 31) with the origin through Utils.combine,
      // then adds the animation spec's hash.
      int combined = Utils.combine(scaleHash, 31, this.transformOrigin);
      return this.animationSpec.hashCode() + combined;
   }

   @Override
   public final String toString() {
      return "Scale(scale=0.92, transformOrigin=" + TransformOrigins.describe(this.transformOrigin) + ", animationSpec=" + this.animationSpec + ")";
   }
}
