/*
 * Applies bar colours and status-bar icon appearance to a window after turning off
 * fits-system-windows. The status bar colour follows statusBarDark, while the navigation bar
 * always takes navigationBarStyle's dark colour.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

import org.jetbrains.annotations.NotNull;

public final class SystemBarStyler extends Registry {
    @Override // unnamed.Registry
    public void applyStyles(@NotNull BarStyle statusBarStyle, @NotNull BarStyle navigationBarStyle, @NotNull Window window, @NotNull View view, boolean statusBarDark, boolean navigationBarDark) {
        Intrinsics.checkNotNullParameter(statusBarStyle, "statusBarStyle");
        Intrinsics.checkNotNullParameter(navigationBarStyle, "navigationBarStyle");
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(view, "view");
        Registry.setFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarDark ? statusBarStyle.darkColor : statusBarStyle.lightColor);
        window.setNavigationBarColor(navigationBarStyle.darkColor);
        Logger2 logger = new Logger2(view);
        // Picks the window helper by API level (35 and up, 30 to 34, 26 to 29, below 26). Each
        // helper gets the same logger and is asked for light status bars exactly when
        // statusBarDark is false.
        int sdkInt = Build.VERSION.SDK_INT;
        (sdkInt >= 35 ? new StatusBarWindowHelperApi35(window, logger)
                : sdkInt >= 30 ? new StatusBarWindowHelperApi30(window, logger)
                : sdkInt >= 26 ? new StatusBarWindowHelper(window, logger)
                : new StatusBarWindowHelperLegacy(window, logger))
                .setLightStatusBars(!statusBarDark);
    }
}
