package se.synenia.media.reader.model.articlereader

import android.text.TextPaint
import android.text.style.SubscriptSpan

/**
 * Subscript span that lowers the text by a third of the font ascent.
 */
class PrenlySubscriptSpannable : SubscriptSpan() {

    private fun getBaseLineShift(textPaint: TextPaint): Int {
        // Ascent is negative, so this shift is negative, e.g. ascent -30 gives -10.
        return (textPaint.ascent() / 3).toInt()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // Subtracting the negative shift moves the text down by a third of the ascent.
        textPaint.baselineShift -= getBaseLineShift(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        // Applied when measuring as well so line height matches what is drawn.
        textPaint.baselineShift -= getBaseLineShift(textPaint)
    }
}
