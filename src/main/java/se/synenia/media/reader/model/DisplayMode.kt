/*
 * Describes a reader colour scheme: a drawable for its picker button, an index, a string resource
 * for its name, and one colour per UI role. Colours can be read either through the named
 * properties or through getColor, which takes a ColorType and a Context so an implementation can
 * resolve a role from resources or compute it.
 */
package se.synenia.media.reader.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface DisplayMode {
    @get:DrawableRes val buttonId: Int

    val index: Int
    @get:StringRes val nameRef: Int
    @ColorInt fun getColor(colorType: ColorType, context: Context): Int

    @get:ColorInt val backgroundColor: Int
    @get:ColorInt val foregroundColor: Int
    @get:ColorInt val barBackgroundColor: Int
    @get:ColorInt val dialogBackgroundColor: Int
    @get:ColorInt val accentColor: Int
    @get:ColorInt val accentBorderColor: Int
    @get:ColorInt val accentComplementaryColor: Int
    @get:ColorInt val factBoxColor: Int
    @get:ColorInt val cellSelectedColor: Int

    @get:ColorInt val articleListItemSectionTextColor: Int
    @get:ColorInt val articleListItemSelectionDividerColor: Int
    @get:ColorInt val articleListItemSelectionIndicatorColor: Int
    @get:ColorInt val articleAudioDefaultColor: Int
    @get:ColorInt val articleAudioActiveColor: Int
    @get:ColorInt val ttsSpeedPopupBackground: Int
    @get:ColorInt val ttsSpeedPopupDividerColor: Int
    @get:ColorInt val ttsSpeedPopupTextColor: Int

    /**
     * ColorType covers the colour properties except the three ttsSpeedPopup ones, so those are
     * reachable only through their properties.
     */
    enum class ColorType {
        backgroundColor, foregroundColor, barBackgroundColor, dialogBackgroundColor,
        accentColor, accentBorderColor, accentComplementaryColor,
        articleListItemSectionTextColor, articleListItemSelectionDividerColor, articleListItemSelectionIndicatorColor,
        articleAudioDefaultColor, articleAudioActiveColor, factBoxColor, cellSelectedColor
    }
}
