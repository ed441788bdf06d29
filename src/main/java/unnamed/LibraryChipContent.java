/*
 * Draws a library chip's label text inside a row scope. The text is padded by the chip padding
 * from the resources and styled with the current local text style.
 */
package unnamed;

public final class LibraryChipContent implements Function3 {
   public final ChipResources resources;
   public final LibraryLabel label;
   public final ChipStyle style;

   public LibraryChipContent(ChipResources resources, LibraryLabel label, ChipStyle style) {
      this.resources = resources;
      this.label = label;
      this.style = style;
   }

   @Override
   public final Object invoke(Object receiver, Object scopeArg, Object changedArg) {
      RowScopeReceiver rowScope = (RowScopeReceiver)receiver;
      RecomposeScope scope = (RecomposeScope)scopeArg;
      int changed = ((Number)changedArg).intValue();
      Intrinsics.checkNotNullParameter(rowScope, "$this$LibraryChip");
      ActiveComposer composer;
      // When changed masked with 17 equals 16 and the composer is skipping, the group is skipped
      // without redrawing. For example, changed 16 skips, while 17 or 0 recomposes.
      if ((changed & 17) == 16 && (composer = (ActiveComposer)scope).isSkipping()) {
         composer.skipToGroupEnd();
      } else {
         String text = this.label.text;
         PaddingSpec padding = (PaddingSpec)this.resources.dimensions.chipPadding;
         UiModifier modifier = androidx.compose.foundation.layout.a.h(EmptyModifier.INSTANCE, padding);
         // This call only checks style for null. A null style throws NullPointerException before
         // any drawing starts.
         this.style.getClass();
         ActiveComposer textComposer = (ActiveComposer)scope;
         // The local text style is read inside its own group under this key, and that group is
         // closed before Text is called.
         textComposer.startGroup(54305593);
         TextStyleSpec textStyle = (TextStyleSpec)textComposer.readLocal(TextComposables.LOCAL_TEXT_STYLE);
         textComposer.end(false);
         TextComposables.Text(text, modifier, 0L, 0L, null, null, 0L, new TextAlignment(3), 0L, 2, false, 1, 0, textStyle, textComposer, 0, 3072, 54780);
      }

      return Unit.INSTANCE;
   }
}
