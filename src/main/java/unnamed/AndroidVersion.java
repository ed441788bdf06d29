/*
 * Records once, when the class loads, whether the device runs API level 28 or later.
 */
package unnamed;

import android.os.Build;

public abstract class AndroidVersion {

    public static final boolean AT_LEAST_API_28 = Build.VERSION.SDK_INT >= 28;
}
