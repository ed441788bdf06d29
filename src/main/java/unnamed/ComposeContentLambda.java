/*
 * Captures every argument of a ContentComposables.Content call, so the composition runtime can
 * rerun that call through the two-argument invoke when its scope recomposes. Each rerun passes the
 * scope it receives plus flags rebuilt from the captured fields.
 */
package unnamed;

public final class ComposeContentLambda extends LambdaBase implements Function2 {
   public final ZeroArgFunction content;
   public final int flags;
   public final UiModifier density;
   public final int changed;
   public final boolean enabled;
   public final ContentShape shape;
   public final Function2 overlay;

   public ComposeContentLambda(
      ZeroArgFunction content, UiModifier density, boolean enabled, ContentShape shape, Function2 overlay, int flags, int changed
   ) {
      super(2);
      this.content = content;
      this.density = density;
      this.enabled = enabled;
      this.shape = shape;
      this.overlay = overlay;
      this.flags = flags;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object scopeArg, Object changedArg) {
      RecomposeScope scope = (RecomposeScope)scopeArg;
      ((Number)changedArg).intValue();
      // Bit 1 is ORed into the captured flags before updateChangedFlags runs, and the second mask,
      // changed, is forwarded as it is.
      int updatedFlags = DurationUtil.updateChangedFlags(this.flags | 1);
      int defaults = this.changed;
      ContentComposables.Content(this.content, this.density, this.enabled, this.shape, this.overlay, scope, updatedFlags, defaults);
      return Unit.INSTANCE;
   }
}
