/*
 * Each setter stores its value and rewrites the whole text, so after setTotalItemCount(5) and
 * setCurrentItem(2) it reads "2 / 5". The text stays unchanged until one setter runs, and the
 * display mode only sets the text colour.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import se.synenia.media.reader.model.DisplayMode

/** Shows which item of a media container's slideshow is on screen, as "current / total". */
class SlideshowPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private var totalItemCount = 0
    /**
     * Starts at 1 because items are counted from 1.
     */
    private var currentItem = 1

    fun setTotalItemCount(count: Int) {
        totalItemCount = count
        update()
    }

    /** Counts from 1. */
    fun setCurrentItem(item: Int) {
        currentItem = item
        update()
    }

    fun setDisplayMode(context: Context, displayMode: DisplayMode) {
        setTextColor(displayMode.getColor(DisplayMode.ColorType.foregroundColor, context))
    }

    private fun update() {
        text = "$currentItem / $totalItemCount"
    }
}
