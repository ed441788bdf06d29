package se.synenia.media.reader.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Color lookup by ColorType and through the properties are separate paths, so an implementation
 * may answer them differently.
 */
interface DisplayMode {
    @DrawableRes val buttonId: Int

    val index: Int
    @StringRes val nameRef: Int
    @ColorInt fun getColor(colorType: ColorType, context: Context): Int

    @ColorInt val backgroundColor: Int
    @ColorInt val foregroundColor: Int
    @ColorInt val barBackgroundColor: Int
    @ColorInt val dialogBackgroundColor: Int
    @ColorInt val accentColor: Int
    @ColorInt val accentBorderColor: Int
    @ColorInt val accentComplementaryColor: Int
    @ColorInt val factBoxColor: Int
    @ColorInt val cellSelectedColor: Int

    @ColorInt val articleListItemSectionTextColor: Int
    @ColorInt val articleListItemSelectionDividerColor: Int
    @ColorInt val articleListItemSelectionIndicatorColor: Int
    @ColorInt val articleAudioDefaultColor: Int
    @ColorInt val articleAudioActiveColor: Int
    @ColorInt val ttsSpeedPopupBackground: Int
    @ColorInt val ttsSpeedPopupDividerColor: Int
    @ColorInt val ttsSpeedPopupTextColor: Int

    /**
     * The constant names match the color property names; ttsSpeedPopup colors have no entry here
     * and are reached only through their properties.
     */
    enum class ColorType {
        backgroundColor, foregroundColor, barBackgroundColor, dialogBackgroundColor,
        accentColor, accentBorderColor, accentComplementaryColor,
        articleListItemSectionTextColor, articleListItemSelectionDividerColor, articleListItemSelectionIndicatorColor,
        articleAudioDefaultColor, articleAudioActiveColor, factBoxColor, cellSelectedColor
    }
}
