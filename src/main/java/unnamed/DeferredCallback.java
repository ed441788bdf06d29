/*
 * Action whose run method calls one of two static completion handlers chosen by index: 0 for the
 * login and purchase lifecycle manager, any other value for the start page activity.
 */
package unnamed;

import se.synenia.media.reader.activity.LoginPurchaseLifecycleManager;
import se.synenia.media.reader.activity.StartPageActivity;

public final class DeferredCallback implements CallbackAction {

    public final int index;

    public DeferredCallback(int i) {
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                LoginPurchaseLifecycleManager.onActionComplete();
                break;
            default:
                StartPageActivity.onActionComplete();
                break;
        }
    }
}
