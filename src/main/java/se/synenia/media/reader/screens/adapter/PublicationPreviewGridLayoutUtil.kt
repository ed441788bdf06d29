/*
 * Derives a grid column count from screen width in dp, falling back to two.
 */
package se.synenia.media.reader.screens.adapter

import android.content.Context

object PublicationPreviewGridLayoutUtil {
    private const val MINIMUM_COLUMN_WIDTH = 180

    fun getSpanCount(context: Context?): Int {
        if (context != null) {
            val metrics = context.resources.displayMetrics
            val densityWidth = metrics.widthPixels / metrics.density
            // E.g. 1080 px at density 3 is 360 dp, giving 2; 720 dp gives 4.
            return if (densityWidth < MINIMUM_COLUMN_WIDTH) 2 else (densityWidth / MINIMUM_COLUMN_WIDTH).toInt()
        }
        return 2
    }
}
