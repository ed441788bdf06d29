package se.synenia.media.reader.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Text and background color styling for Prenly components.
 */
data class PrenlyColors(
    val topBarColor: Color,
    val topBarTextColor: Color,
    val tabBarBackgroundColor: Color,
    val tabBarUnselectedTextColor: Color,
    val tabBarSelectedTextColor: Color,
    val statusBarColor: Color,
    val buttonsBackgroundColor: Color?,
    val buttonsTextColor: Color?,
    val podcastPremiumBadgeColor: Color,
    val podcastPremiumBadgeTextColor: Color,
    val muteTextColor: Color,
    val labelTextColor: Color,
    val neutralTextColor: Color,
    val itemLabelTextColor: Color,
    val publicationListIssueDownloadProgressTintColor: Color,
    val snackbarBackgroundColor: Color = topBarColor,
    val snackbarTextColor: Color = topBarTextColor,
    val material: ColorScheme,
)
