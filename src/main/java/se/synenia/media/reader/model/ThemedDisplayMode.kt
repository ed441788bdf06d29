/*
 * Wraps an AppDisplayMode so that a theme-supplied button colour replaces its accent colours,
 * while everything else comes from the wrapped mode. Only getColor applies the override. For
 * accentColor and accentBorderColor it converts the Compose colour to ARGB and adjusts it for the
 * delegate's mode, and other types fall through to delegate.getColor. The property getters all
 * forward to the delegate unchanged, so reading accentColor as a property returns the delegate's
 * value, not the themed one.
 */
package se.synenia.media.reader.model

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.toArgb

data class ThemedDisplayMode(
    private val buttonBackgroundColor: androidx.compose.ui.graphics.Color,
    private val delegate: AppDisplayMode
) : DisplayMode {
    /**
     * Keeps the hue and shifts saturation and value by a fraction of themselves. A value of 0.8
     * with brightness -0.2 becomes 0.64. HSVToColor with only the array gives an opaque colour, so
     * any alpha in the input is not kept.
     */
    private fun adjustColor(
        @ColorInt color: Int,
        saturation: Float = 0f,
        brightness: Float = 0f,
    ): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Saturation and brightness are scaled relative to their current values
        hsv[1] = (hsv[1] + hsv[1] * saturation).coerceIn(0f, 1f)
        hsv[2] = (hsv[2] + hsv[2] * brightness).coerceIn(0f, 1f)
        return Color.HSVToColor(hsv)
    }

    /**
     * The first when gives a colour only for the two accent types and null for the rest, so the
     * elvis falls back to the delegate. The let then adjusts the themed colour for the delegate's
     * mode.
     */
    override fun getColor(colorType: DisplayMode.ColorType, context: Context): Int {
        return when (colorType) {
            DisplayMode.ColorType.accentColor,
            DisplayMode.ColorType.accentBorderColor -> buttonBackgroundColor.toArgb()
            else -> null
        }?.let { color ->
            when (delegate) {
                // INVERTED scales saturation by 0.9 and value by 0.8, and SEPIA only lowers value
                // by 5 percent. NORMAL keeps the button colour as it is.
                AppDisplayMode.INVERTED -> adjustColor(color, saturation = -0.1f, brightness = -0.2f)
                AppDisplayMode.SEPIA -> adjustColor(color, saturation = 0f, brightness = -0.05f)
                AppDisplayMode.NORMAL -> color
            }
        } ?: delegate.getColor(colorType, context)
    }

    override val buttonId: Int
        @DrawableRes get() = delegate.buttonId
    override val index: Int
        get() = delegate.index
    override val nameRef: Int
        @StringRes get() = delegate.nameRef
    override val backgroundColor: Int
        @ColorInt get() = delegate.backgroundColor
    override val foregroundColor: Int
        @ColorInt get() = delegate.foregroundColor
    override val barBackgroundColor: Int
        @ColorInt get() = delegate.barBackgroundColor
    override val dialogBackgroundColor: Int
        @ColorInt get() = delegate.dialogBackgroundColor
    override val accentColor: Int
        @ColorInt get() = delegate.accentColor
    override val accentBorderColor: Int
        @ColorInt get() = delegate.accentBorderColor
    override val accentComplementaryColor: Int
        @ColorInt get() = delegate.accentComplementaryColor
    override val articleListItemSectionTextColor: Int
        @ColorInt get() = delegate.articleListItemSectionTextColor
    override val articleListItemSelectionDividerColor: Int
        @ColorInt get() = delegate.articleListItemSelectionDividerColor
    override val articleListItemSelectionIndicatorColor: Int
        @ColorInt get() = delegate.articleListItemSelectionIndicatorColor
    override val articleAudioDefaultColor: Int
        @ColorInt get() = delegate.articleAudioDefaultColor
    override val articleAudioActiveColor: Int
        @ColorInt get() = delegate.articleAudioActiveColor
    override val ttsSpeedPopupBackground: Int
        @ColorInt get() = delegate.ttsSpeedPopupBackground
    override val ttsSpeedPopupDividerColor: Int
        @ColorInt get() = delegate.ttsSpeedPopupDividerColor
    override val ttsSpeedPopupTextColor: Int
        @ColorInt get() = delegate.ttsSpeedPopupTextColor
    override val factBoxColor: Int
        @ColorInt get() = delegate.factBoxColor
    override val cellSelectedColor: Int
        @ColorInt get() = delegate.cellSelectedColor
}
