package se.synenia.media.reader.ui.theme

import androidx.compose.ui.text.TextStyle

/**
 * Text styling for Prenly components. All fields are [TextStyle] values derived from the
 * app's Material 3 [Typography]; use [buildPrenlyTypography] to construct with defaults.
 */
data class PrenlyTypography(
    val titleSmall: TextStyle,
    val bodyMedium: TextStyle,
    val bodySmall: TextStyle,
    val connectionErrorTitle: TextStyle,
    val connectionErrorBody: TextStyle,
    val carouselItemHeader: TextStyle,
    val articleItemHeadline: TextStyle
)
