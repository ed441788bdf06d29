/*
 * Holds optional theme colors grouped by screen area, each a nullable string where null means
 * unset; every group defaults to all-null, so a bare ThemeConfig() sets no color at all.
 */
package se.synenia.prenly.domain.model.color

/**
 * Colors are kept as raw strings, and nothing here checks their format.
 */
data class ThemeConfig(
    val topBarColors: TopBarColors = TopBarColors(),
    val tabBarColors: TabBarColors = TabBarColors(),
    val podcastColors: PodcastColors = PodcastColors(),
    val buttonColors: ButtonColors = ButtonColors()
) {
    data class TopBarColors(
        val topBarBackgroundColor: String? = null,
        val topBarTextColor: String? = null
    )

    data class TabBarColors(
        val tabBarBackgroundColor: String? = null,
        val tabBarSelectedTextColor: String? = null,
        val tabBarUnselectedTextColor: String? = null
    )

    data class PodcastColors(
        val premiumLabelColor: String? = null,
        val premiumLabelBackgroundColor: String? = null
    )

    data class ButtonColors(
        val backgroundColor: String? = null,
        val textColor: String? = null
    )
}
