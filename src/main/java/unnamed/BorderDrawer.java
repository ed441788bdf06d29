/*
 * Draw-layer block that slides content vertically by a fraction taken from state and gives it a
 * shadow, a brush and a clip. invoke reads the float from stateHolder, which it expects to be a
 * FloatEmitter, and returns Unit.
 */
package unnamed;

public final class BorderDrawer extends LambdaBase implements ArgAction {
   public final float strokeDp;
   public final BrushType brush;
   public final boolean showWhenEmpty;
   public final BorderState stateHolder;
   public final float widthDp;

   public BorderDrawer(BorderState stateHolder, boolean showWhenEmpty, float widthDp, float strokeDp, BrushType brush) {
      super(1);
      this.stateHolder = stateHolder;
      this.showWhenEmpty = showWhenEmpty;
      this.widthDp = widthDp;
      this.strokeDp = strokeDp;
      this.brush = brush;
   }

   @Override
   public final Object invoke(Object value) {
      DrawScope drawScope = (DrawScope)value;
      FloatEmitter state = (FloatEmitter)this.stateHolder;
      boolean isVisible = false;
      if (((Number)state.delegate.getValue()).floatValue() > 0.0F) {
         isVisible = false | true;
      }

      // The layer counts as visible when the state value is above zero or showWhenEmpty is set.
      // Visibility changes only the elevation, not the translation.
      if (this.showWhenEmpty) {
         isVisible |= true;
      }

      float strokeWidthPx = 0.0F;
      // The offset is the value times widthDp in pixels, minus the layer height. For example,
      // value 1 with 300 px width and 300 px height gives 0, and value 0 gives -300.
      drawScope.setTranslationY(((Number)state.delegate.getValue()).floatValue() * drawScope.toPx(this.widthDp) - DensityUtils.height(drawScope.size));
      if (isVisible) {
         // Elevation is strokeDp scaled by density, so 4 at density 2 gives 8. Hidden layers get
         // 0.
         strokeWidthPx = this.strokeDp * drawScope.density.getDensity();
      }

      drawScope.setShadowElevation(strokeWidthPx);
      drawScope.setBrush(this.brush);
      drawScope.setClip(true);
      return Unit.INSTANCE;
   }
}
