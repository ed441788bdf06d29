/*
 * Registers a new ActivityLifecycleHooks.LifecycleCallbackHandler on the given activity, so each
 * call adds another handler instance.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLifecycleRegistrar {
    public static void registerCallbacks(Activity activity) {
        px2.r(activity, "activity");
        activity.registerActivityLifecycleCallbacks(new ActivityLifecycleHooks.LifecycleCallbackHandler());
    }
}
