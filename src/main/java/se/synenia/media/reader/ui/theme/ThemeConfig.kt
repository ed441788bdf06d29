package se.synenia.media.reader.ui.theme

import se.synenia.media.reader.config.ColorConfiguration

/**
 * Holds the theme colors as [ColorConfiguration]s.
 * Each member either has its color configuration replaced (when the property is defined in the domain theme
 * config), or it keeps the current color configuration.
 */
data class ThemeConfig(
    val topBarColors: TopBarColors,
    val tabBarColors: TabBarColors,
    val podcastColors: PodcastColors,
    val buttonColors: ButtonColors,
) {
    /**
     * Colors for the top bar, with the background and text color kept as separate configurations.
     */
    data class TopBarColors(
        val topBarBackgroundColor: ColorConfiguration,
        val topBarTextColor: ColorConfiguration,
    )

    /**
     * The selected and unselected text colors are set separately, so each tab state can be
     * restyled on its own.
     */
    data class TabBarColors(
        val tabBarBackgroundColor: ColorConfiguration,
        val tabBarSelectedTextColor: ColorConfiguration,
        val tabBarUnselectedTextColor: ColorConfiguration,
    )

    /**
     * Colors of the premium label on podcast content, with the label text and its background set
     * separately.
     */
    data class PodcastColors(
        val premiumLabelColor: ColorConfiguration,
        val premiumLabelBackgroundColor: ColorConfiguration,
    )
}
