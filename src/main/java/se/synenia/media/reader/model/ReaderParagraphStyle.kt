/*
 * Sets the typeface style, capitalisation, text size and line height for each kind of article
 * paragraph. Each constant holds a size in dp, a line-height factor and flags, and apply combines
 * these with the user's ReaderSettingsValues. The size is scaled first, and the line height is
 * then derived from that scaled size.
 */
package se.synenia.media.reader.model

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

import se.synenia.media.reader.utils.ViewUtils

import kotlin.math.roundToInt

enum class ReaderParagraphStyle(
    private val textSize: Int,
    private val lineHeightFactor: Float,
    private val typefaceStyle: Int,
    private val uppercase: Boolean
) {
    VIGNETTE(15, 1.6f, android.graphics.Typeface.NORMAL, true),
    HEADLINE_1(30, 1.5f, android.graphics.Typeface.BOLD, false),
    HEADLINE_2(28, 1.5f, android.graphics.Typeface.NORMAL, false),
    HEADLINE_3(25, 1.6f, android.graphics.Typeface.BOLD, false),
    HEADLINE_4(20, 1.5f, android.graphics.Typeface.BOLD, false),
    HEADLINE_5(20, 1.5f, android.graphics.Typeface.NORMAL, false),
    HEADLINE_6(18, 1.5f, android.graphics.Typeface.BOLD, false),
    LEAD(18, 1.5f, android.graphics.Typeface.BOLD, false),
    BODY(18, 1.5f, android.graphics.Typeface.NORMAL, false),
    QUOTE(18, 1.5f, android.graphics.Typeface.NORMAL, false),
    BYLINE(16, 1.25f, android.graphics.Typeface.BOLD, false),
    CAPTION(16, 1.5f, android.graphics.Typeface.NORMAL, false);

    /**
     * The size is declared in dp, converted by ViewUtils.dpToPx and then scaled by the user's
     * factor, so BODY at factor 1.2 gives dpToPx(18) * 1.2.
     */
    fun getTextSize(textSizeFactor: Float = 1f) = ViewUtils.dpToPx(textSize) * textSizeFactor

    fun apply(targetTextView: TextView, settingsValues: ReaderSettingsValues) {
        targetTextView.setTypeface(settingsValues.typeface, typefaceStyle)
        targetTextView.isAllCaps = uppercase

        val textSize = getTextSize(settingsValues.textSizeFactor)
        targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // The line height multiplies the pixel size by the user's spacing and the style's own
        // factor, so 18 px * 1.0 * 1.5 gives 27 px. The result is rounded before TextViewCompat
        // applies it.
        val lineHeight = textSize * settingsValues.lineSpacing * lineHeightFactor
        TextViewCompat.setLineHeight(targetTextView, lineHeight.roundToInt())
    }
}
