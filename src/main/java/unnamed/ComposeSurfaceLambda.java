/*
 * Captures every argument of a ThemedComposables.RenderSheet call: the modifier, four slot
 * lambdas, two packed colors, the insets and the content. The composition runtime can then rerun
 * that call through the two-argument invoke on recomposition. Each rerun passes the recompose
 * scope it receives and freshly computed changed flags, and every other argument comes from the
 * fields set once in the constructor.
 */
package unnamed;

public final class ComposeSurfaceLambda extends LambdaBase implements Function2 {
   public final UiModifier modifier;
   public final int flags;
   public final long colorA;
   public final int changedDefault;
   public final long colorB;
   public final InsetsSpec shape;
   public final Function2 top;
   public final Function2 bottom;
   public final Function2 leading;
   public final Function2 trailing;
   public final int changed;
   public final Function3 content;

   public ComposeSurfaceLambda(
      UiModifier modifier,
      Function2 leading,
      Function2 trailing,
      Function2 top,
      Function2 bottom,
      int flags,
      long colorA,
      long colorB,
      InsetsSpec shape,
      Function3 content,
      int changed,
      int changedDefault
   ) {
      super(2);
      this.modifier = modifier;
      this.leading = leading;
      this.trailing = trailing;
      this.top = top;
      this.bottom = bottom;
      this.flags = flags;
      this.colorA = colorA;
      this.colorB = colorB;
      this.shape = shape;
      this.content = content;
      this.changed = changed;
      this.changedDefault = changedDefault;
   }

   @Override
   public final Object invoke(Object scopeArg, Object changedArg) {
      RecomposeScope scope = (RecomposeScope)scopeArg;
      ((Number)changedArg).intValue();
      // The changed field, with bit 1 ORed in, goes through updateChangedFlags. The changedDefault
      // field is forwarded untouched as the final argument, and the field named flags goes in
      // sixth position.
      int updatedFlags = DurationUtil.updateChangedFlags(this.changed | 1);
      int defaults = this.changedDefault;
      ThemedComposables.RenderSheet(
         this.modifier,
         this.leading,
         this.trailing,
         this.top,
         this.bottom,
         this.flags,
         this.colorA,
         this.colorB,
         this.shape,
         this.content,
         scope,
         updatedFlags,
         defaults
      );
      return Unit.INSTANCE;
   }
}
