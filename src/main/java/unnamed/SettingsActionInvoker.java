/*
 * Adapts a stored bc2 action into a two-argument rc2 callback. invoke casts the first argument to
 * an ot0 composer and unboxes the second as the changed flags, then picks the notification
 * settings top bar for kind 0 or the reader settings icon button otherwise.
 */
package unnamed;

import se.synenia.media.reader.dialog.readersettings.ui.ReaderSettingsDialogKt;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsScreenKt;

public final class SettingsActionInvoker implements rc2 {

   public final int kind;
   public final bc2 action;

   public SettingsActionInvoker(bc2 action, int kind) {
      this.kind = kind;
      this.action = action;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      ot0 composer = (ot0) obj;
      // Unboxing throws NullPointerException if the second argument is null.
      int changed = (Integer) obj2;

      switch (this.kind) {
         case 0:
            return NotificationSettingsScreenKt.topBarContent(this.action, composer, changed);
         default:
            return ReaderSettingsDialogKt.iconButtonContent(this.action, composer, changed);
      }
   }
}
