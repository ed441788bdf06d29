/*
 * Keeps a size packed into one long, with the high 32 bits read as width and the low 32 bits as
 * height, alongside packed constraints in density. It also holds a clamped width, a clamped height
 * and a centering offset. setSize and setDensity each rerun measure only when the new value
 * differs, so repeating an equal value does no work.
 */
package unnamed;

public abstract class LayoutBase {
   public int width;
   public int height;
   /**
    * Evaluates to 0, so width and height both start at zero.
    */
   public long size = (long)((int)0) & 4294967295L | (long)0 << 32;
   public long density;
   public long offset;

   public LayoutBase() {
      this.density = ConstraintDefaults.DEFAULT;
      this.offset = 0L;
   }

   public abstract int measureChild(AlignmentKey line);

   public abstract void drawChild(long position, float zIndex, ArgAction layerBlock);

   public Object getChildren() {
      return null;
   }

   public int getWidth() {
      // Returns the low 32 bits, which measure treats as the height.
      return (int)(this.size & 4294967295L);
   }

   public int getMeasuredWidth() {
      return (int)(this.size >> 32);
   }

   public final void measure() {
      // Width is the high half clamped between density's minimum and maximum widths. For example,
      // a packed width of 100 with a maximum of 80 gives 80, and the offset below then gets (80 -
      // 100) / 2 = -10.
      this.width = MathUtils.coerceIn((int)(this.size >> 32), ConstraintsUtil.getMinWidth(this.density), ConstraintsUtil.getMaxWidth(this.density));
      int clampedHeight = this.height = MathUtils.coerceIn(
         (int)(this.size & 4294967295L), ConstraintsUtil.getMinHeight(this.density), ConstraintsUtil.getMaxHeight(this.density)
      );
      int clampedWidth = this.width;
      long packedSize = this.size;
      // Half the gap between the clamped and the packed size, packed the same way.
      this.offset = (long)((clampedWidth - (int)(packedSize >> 32)) / 2) << 32 | 4294967295L & (clampedHeight - (int)(packedSize & 4294967295L)) / 2;
   }

   public final void setSize(long size) {
      if (!IntSizeValue.areEqual(this.size, size)) {
         this.size = size;
         this.measure();
      }
   }

   public final void setDensity(long density) {
      if (!ConstraintsUtil.areEqual(this.density, density)) {
         this.density = density;
         this.measure();
      }
   }
}
