/*
 * Routes an activity result to one of three static handlers chosen by the kind passed to the
 * constructor, so one ResultCallback class serves several result registrations.
 */
package unnamed;

import se.synenia.media.reader.activity.LoginPurchaseLifecycleManager;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.screens.settings.SettingsFragment;

public final class ActivityResultHandler implements ResultCallback {
    public final int kind;

    public ActivityResultHandler(int i) {
        this.kind = i;
    }

    @Override // unnamed.ResultCallback
    public final void onActivityResult(Object obj) {
        // The argument is cast according to kind: an ActivityOutcome for 0 and for any unlisted
        // kind, and a Boolean for 1. A value of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                LoginPurchaseLifecycleManager.handleCustomAuthResult((ActivityOutcome) obj);
                return;
            case 1:
                SettingsFragment.onNotificationPermissionResult((Boolean) obj);
                return;
            default:
                StartPageActivity.onAuthorityResult((ActivityOutcome) obj);
                return;
        }
    }
}
