/*
 * Combines two theme configs field by field into a new one and leaves both inputs unchanged; plus
 * is an operator alias for merge, so a + b layers b over a.
 */
@file:JvmName("ThemeConfigKt")

package se.synenia.prenly.domain.model.color

// Values set in [other] win; unset ones fall back to this config.
fun ThemeConfig.merge(other: ThemeConfig): ThemeConfig {
    // Only null in other falls back: with this topBarTextColor "#000", other null gives "#000" and
    // other "#FFF" gives "#FFF". A field later added to ThemeConfig must be listed here too, or
    // merge resets it to its default.
    return ThemeConfig(
        // TOP BAR
        topBarColors = ThemeConfig.TopBarColors(
            topBarBackgroundColor = other.topBarColors.topBarBackgroundColor
                ?: this.topBarColors.topBarBackgroundColor,
            topBarTextColor = other.topBarColors.topBarTextColor
                ?: this.topBarColors.topBarTextColor
        ),

        // TAB BAR
        tabBarColors = ThemeConfig.TabBarColors(
            tabBarBackgroundColor = other.tabBarColors.tabBarBackgroundColor
                ?: this.tabBarColors.tabBarBackgroundColor,
            tabBarSelectedTextColor = other.tabBarColors.tabBarSelectedTextColor
                ?: this.tabBarColors.tabBarSelectedTextColor,
            tabBarUnselectedTextColor = other.tabBarColors.tabBarUnselectedTextColor
                ?: this.tabBarColors.tabBarUnselectedTextColor
        ),

        // PODCAST
        podcastColors = ThemeConfig.PodcastColors(
            premiumLabelColor = other.podcastColors.premiumLabelColor
                ?: this.podcastColors.premiumLabelColor,
            premiumLabelBackgroundColor = other.podcastColors.premiumLabelBackgroundColor
                ?: this.podcastColors.premiumLabelBackgroundColor
        ),

        // BUTTON
        buttonColors = ThemeConfig.ButtonColors(
            backgroundColor = other.buttonColors.backgroundColor
                ?: this.buttonColors.backgroundColor,
            textColor = other.buttonColors.textColor
                ?: this.buttonColors.textColor
        )
    )
}

/**
 * Chained a + b + c applies left to right, so the last config that sets a field wins.
 */
operator fun ThemeConfig.plus(other: ThemeConfig): ThemeConfig {
    return this.merge(other)
}
