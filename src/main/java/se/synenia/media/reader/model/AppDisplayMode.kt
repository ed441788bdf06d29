/*
 * Defines the three article-page themes as enum entries. Each entry carries its picker button id,
 * its stored index, a name string and color resource ids. The DisplayMode interface exposes them
 * as properties. getColor maps a ColorType to one of those resource ids and resolves it through a
 * context, so the fields hold ids and not colors. fromIndex turns a stored index back into a mode.
 */
package se.synenia.media.reader.model

import android.content.Context
import androidx.core.content.ContextCompat
import se.synenia.media.reader.R

/**
 * The article page display modes; the index is what the reader settings store, and every color
 * value is a color resource id.
 */
enum class AppDisplayMode(
    override val buttonId: Int,
    override val index: Int,
    override val nameRef: Int,
    override val accentColor: Int,
    override val accentComplementaryColor: Int,
    override val backgroundColor: Int,
    override val barBackgroundColor: Int,
    override val cellSelectedColor: Int,
    override val dialogBackgroundColor: Int,
    override val foregroundColor: Int,
    override val factBoxColor: Int,
    override val ttsSpeedPopupBackground: Int,
    override val ttsSpeedPopupTextColor: Int,
    override val ttsSpeedPopupDividerColor: Int,
    override val articleListItemSelectionDividerColor: Int,
    override val articleListItemSectionTextColor: Int,
) : DisplayMode {
    /**
     * Arguments are positional, in primary-constructor order. The PartFragmentBackground resource
     * feeds factBoxColor, and the three PopupView resources feed the ttsSpeedPopup fields. The
     * Separator and Subtitle resources feed the two article-list fields.
     */
    NORMAL(
        R.id.display_mode_white_button, 0, se.synenia.media.reader.base.R.string.reader_white,
        R.color.articlePageNormalAccent, R.color.articlePageNormalAccentComplementary,
        R.color.articlePageNormalBackground, R.color.articlePageNormalBarBackground,
        R.color.articlePageNormalCellSelectedBackground, R.color.articlePageNormalDialogBackground,
        R.color.articlePageNormalForeground, R.color.articlePageNormalPartFragmentBackground,
        R.color.articlePageNormalPopupViewBackground, R.color.articlePageNormalPopupViewForeground,
        R.color.articlePageNormalPopupViewSeparator, R.color.articlePageNormalSeparator,
        R.color.articlePageNormalSubtitle
    ),
    /**
     * Indices must stay unique, since fromIndex returns the first entry with a matching index.
     */
    SEPIA(
        R.id.display_mode_sepia_button, 1, se.synenia.media.reader.base.R.string.reader_sepia,
        R.color.articlePageSepiaAccent, R.color.articlePageSepiaAccentComplementary,
        R.color.articlePageSepiaBackground, R.color.articlePageSepiaBarBackground,
        R.color.articlePageSepiaCellSelectedBackground, R.color.articlePageSepiaDialogBackground,
        R.color.articlePageSepiaForeground, R.color.articlePageSepiaPartFragmentBackground,
        R.color.articlePageSepiaPopupViewBackground, R.color.articlePageSepiaPopupViewForeground,
        R.color.articlePageSepiaPopupViewSeparator, R.color.articlePageSepiaSeparator,
        R.color.articlePageSepiaSubtitle
    ),
    /**
     * The shown name comes from nameRef, here reader_black, not from the enum name INVERTED.
     */
    INVERTED(
        R.id.display_mode_inverted_button, 2, se.synenia.media.reader.base.R.string.reader_black,
        R.color.articlePageInvertedAccent, R.color.articlePageInvertedAccentComplementary,
        R.color.articlePageInvertedBackground, R.color.articlePageInvertedBarBackground,
        R.color.articlePageInvertedCellSelectedBackground, R.color.articlePageInvertedDialogBackground,
        R.color.articlePageInvertedForeground, R.color.articlePageInvertedPartFragmentBackground,
        R.color.articlePageInvertedPopupViewBackground, R.color.articlePageInvertedPopupViewForeground,
        R.color.articlePageInvertedPopupViewSeparator, R.color.articlePageInvertedSeparator,
        R.color.articlePageInvertedSubtitle
    );

    /**
     * These four have no resource of their own. Border, selection indicator and active audio reuse
     * the accent, and default audio reuses the foreground, so changing accentColor changes three
     * colors.
     */
    override val accentBorderColor: Int get() = accentColor
    override val articleListItemSelectionIndicatorColor: Int get() = accentColor
    override val articleAudioDefaultColor: Int get() = foregroundColor
    override val articleAudioActiveColor: Int get() = accentColor

    /** Resolves the color resource of [colorType] to a color through [context]. */
    override fun getColor(colorType: DisplayMode.ColorType, context: Context): Int =
        ContextCompat.getColor(context, when (colorType) {
            // This when has no else branch, so every ColorType constant needs a mapping here. The
            // ttsSpeedPopup fields, buttonId, index and nameRef have no ColorType and are read
            // only as properties.
            DisplayMode.ColorType.backgroundColor -> backgroundColor
            DisplayMode.ColorType.foregroundColor -> foregroundColor
            DisplayMode.ColorType.barBackgroundColor -> barBackgroundColor
            DisplayMode.ColorType.dialogBackgroundColor -> dialogBackgroundColor
            DisplayMode.ColorType.accentColor -> accentColor
            DisplayMode.ColorType.accentBorderColor -> accentBorderColor
            DisplayMode.ColorType.accentComplementaryColor -> accentComplementaryColor
            DisplayMode.ColorType.articleListItemSectionTextColor -> articleListItemSectionTextColor
            DisplayMode.ColorType.articleListItemSelectionDividerColor -> articleListItemSelectionDividerColor
            DisplayMode.ColorType.articleListItemSelectionIndicatorColor -> articleListItemSelectionIndicatorColor
            DisplayMode.ColorType.articleAudioDefaultColor -> articleAudioDefaultColor
            DisplayMode.ColorType.articleAudioActiveColor -> articleAudioActiveColor
            DisplayMode.ColorType.factBoxColor -> factBoxColor
            DisplayMode.ColorType.cellSelectedColor -> cellSelectedColor
        })

    /**
     * fromIndex scans entries in declaration order. For example, fromIndex(1) gives SEPIA and
     * fromIndex(3) gives null, which callers must handle.
     */
    companion object {
        /** The mode stored under [index], or null for an unknown index. */
        @JvmStatic
        fun fromIndex(index: Int): AppDisplayMode? = entries.firstOrNull { it.index == index }
    }
}
