/*
 * Layout helper that centres its first helper widget inside itself and sizes itself from its
 * padding, that helper's size and its content size. addToSolver ties all four edges of the helper
 * to the matching edges of this widget, with zero margin and 0.5 bias. setChildFrame resolves each
 * axis from an Android MeasureSpec mode.
 */
package unnamed;

public final class ConstraintHelperLayout extends ConstraintLayoutHelper {
   @Override
   public final void addToSolver(LinearSolver solver, boolean optimize) {
      super.addToSolver(solver, optimize);
      // With no helpers, the solver receives only what the superclass added.
      if (this.helperCount > 0) {
         WidgetNode helper = this.helperWidgets[0];
         helper.reset();
         // A bias of 0.5 on both axes, with opposite edges pinned to this widget, places the
         // helper in the centre.
         helper.verticalBiasPercent = 0.5F;
         helper.horizontalBiasPercent = 0.5F;
         AnchorSide left = AnchorSide.LEFT;
         helper.connect(left, this, left, 0);
         AnchorSide right = AnchorSide.RIGHT;
         helper.connect(right, this, right, 0);
         AnchorSide top = AnchorSide.TOP;
         helper.connect(top, this, top, 0);
         AnchorSide bottom = AnchorSide.BOTTOM;
         helper.connect(bottom, this, bottom, 0);
      }
   }

   @Override
   public final void setChildFrame(int horizontalMode, int width, int verticalMode, int height) {
      int paddingStart = this.paddingStart;
      int paddingEnd = this.paddingEnd;
      int paddingTop = this.paddingTop;
      int paddingBottom = this.paddingBottom;
      int horizontalSize = paddingStart + paddingEnd;
      int verticalSize = paddingTop + paddingBottom;
      int helperCount = this.helperCount;
      boolean hasHelper = false;
      if (helperCount > 0) {
         horizontalSize += this.helperWidgets[0].getWidth();
         verticalSize += this.helperWidgets[0].getHeight();
      }

      // The desired size is the larger of the content size and the padding plus the helper size.
      // For example, padding of 8 and 8 with a 100-wide helper and a content width of 90 gives
      // 116.
      int desiredWidth = Math.max(this.contentWidth, horizontalSize);
      int desiredHeight = Math.max(this.contentHeight, verticalSize);
      // 1073741824 is MeasureSpec.EXACTLY and keeps the given size. AT_MOST (Integer.MIN_VALUE)
      // caps the desired size at the given size, and UNSPECIFIED (0) takes the desired size. Any
      // other mode gives 0.
      if (horizontalMode != 1073741824) {
         if (horizontalMode == Integer.MIN_VALUE) {
            width = Math.min(desiredWidth, width);
         } else if (horizontalMode == 0) {
            width = desiredWidth;
         } else {
            width = 0;
         }
      }

      if (verticalMode != 1073741824) {
         if (verticalMode == Integer.MIN_VALUE) {
            height = Math.min(desiredHeight, height);
         } else if (verticalMode == 0) {
            height = desiredHeight;
         } else {
            height = 0;
         }
      }

      // The resolved sizes are stored in widthMode and heightMode as well as applied through the
      // setters.
      this.widthMode = width;
      this.heightMode = height;
      this.setWidth(width);
      this.setHeight(height);
      // hasHelper is never set, so needsUpdate is true exactly when at least one helper exists.
      this.needsUpdate = this.helperCount > 0 ? true : hasHelper;
   }
}
