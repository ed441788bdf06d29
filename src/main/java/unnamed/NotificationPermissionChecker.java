/*
 * Reports whether notifications may be posted. From API 33 it checks POST_NOTIFICATIONS against
 * the subclass's context; on older versions it returns true without checking.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public abstract class NotificationPermissionChecker {

    public abstract Context getContext();

    public final boolean hasNotificationsPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return
                ContextCompat.checkSelfPermission(
                    getContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
