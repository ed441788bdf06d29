/*
 * A singleton that reads the screen layout size from the context's current resource configuration.
 */
package unnamed;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class ScreenLayoutHelper {
    public static final ScreenLayoutHelper INSTANCE = new ScreenLayoutHelper();

    public final int getScreenLayout(@NotNull Context context) {
        return ConfigurationUtils.screenLayoutSize(context.getResources().getConfiguration());
    }
}
