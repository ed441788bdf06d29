package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Facts about the device's screen. */
public final class DeviceUtils {

    private DeviceUtils() {}

    /** True on a screen of Android's "small" size class (about 320x426 dp or less). */
    public static boolean deviceHasSmallScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
}
