/*
 * Holds the user's reader settings as one value, and derives paragraph spacing as twice the BODY
 * style's scaled text size.
 */
package se.synenia.media.reader.model

import android.graphics.Typeface

/**
 * Immutable collection of settings values.
 */
data class ReaderSettingsValues(
    val textSizeFactor: Float,
    val lineSpacing: Float,
    val lineWidth: Float,
    @JvmField val displayMode: AppDisplayMode,
    val isTtsEnabled: Boolean,
    @JvmField val typeface: Typeface
) {
    fun paragraphSpacing(): Float {
        return ReaderParagraphStyle.BODY.getTextSize(textSizeFactor) * 2
    }
}
