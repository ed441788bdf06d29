/*
 * Tells phone-sized screens from larger ones by the configuration's smallest width in dp, which
 * does not change when the device rotates.
 */
package se.synenia.media.reader.utils

import android.content.Context

object DeviceUtils {

    /** A phone-sized screen: narrower than 600dp at its smallest side. */
    @JvmStatic
    fun deviceHasSmallScreen(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp < 600
}
