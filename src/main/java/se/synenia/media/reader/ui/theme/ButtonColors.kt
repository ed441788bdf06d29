/*
 * Pairs a background and a text color configuration into one value for styling a button.
 */
package se.synenia.media.reader.ui.theme

import se.synenia.media.reader.config.ColorConfiguration

data class ButtonColors(
    val backgroundColor: ColorConfiguration,
    val textColor: ColorConfiguration,
)
