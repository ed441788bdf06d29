/*
 * Routes a view click to one of three LoginModalDialog handlers, chosen by the action code given
 * at construction: 0 for login, 1 for cancel, and any other value for manual login. The clicked
 * view is passed along with the dialog.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.dialog.LoginModalDialog;

public final class LoginDialogClickListener implements View.OnClickListener {
   public final int action;
   public final LoginModalDialog dialog;

   public LoginDialogClickListener(int action, LoginModalDialog dialog) {
      this.action = action;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         case 0:
            LoginModalDialog.handleLoginClick(this.dialog, view);
            break;
         case 1:
            LoginModalDialog.handleCancelClick(this.dialog, view);
            break;
         default:
            LoginModalDialog.handleManualLoginClick(this.dialog, view);
      }
   }
}
