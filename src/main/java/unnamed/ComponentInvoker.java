/*
 * Wraps another no-argument callback together with a selector that picks which UI helper invoke
 * passes it to. Codes 0 to 5 go to the article, carousel, carousel item and alert dialog helpers,
 * and any other value goes to the reader settings dialog helper. The chosen helper's result is
 * returned unchanged.
 */
package unnamed;

import se.synenia.media.reader.dialog.readersettings.ui.ReaderSettingsDialogKt;
import se.synenia.media.reader.widget.PrenlyAlertDialogKt;
import se.synenia.media.reader.widget.startpage.ArticlesComponentKt;
import se.synenia.media.reader.widget.startpage.CarouselComponentKt;
import se.synenia.media.reader.widget.startpage.CarouselItemKt;

public final class ComponentInvoker implements ZeroArgFunction {
   public final int selector;
   public final ZeroArgFunction receiver;

   public ComponentInvoker(ZeroArgFunction receiver, int selector) {
      this.selector = selector;
      this.receiver = receiver;
   }

   @Override
   public final Object invoke() {
      switch (this.selector) {
         case 0:
            return ArticlesComponentKt.playAllButtonOnClick(this.receiver);
         case 1:
            return CarouselComponentKt.invokeConfirmAction(this.receiver);
         case 2:
            return CarouselComponentKt.invokeDismissAction(this.receiver);
         case 3:
            return CarouselItemKt.invokeOnClick(this.receiver);
         case 4:
            return CarouselItemKt.invokeSecondaryClick(this.receiver);
         case 5:
            return PrenlyAlertDialogKt.invokeOnClick(this.receiver);
         // Selector 6 reaches this branch, and so does every other value not listed above.
         default:
            return ReaderSettingsDialogKt.invokeAndReturnTrue(this.receiver);
      }
   }
}
