/*
 * Turns the domain theme's top bar color strings into ColorConfigurations, keeping the caller's
 * current configuration for any color the domain leaves null.
 */
package se.synenia.media.reader.ui.theme

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.ui.themeTopBarColorConfiguration
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.prenly.domain.model.color.ThemeConfig as OCMThemeConfig

private fun topBarTextColorConfig(ocmThemeConfig: OCMThemeConfig, current: ColorConfiguration): ColorConfiguration {
    // A null text color returns current unchanged.
    val colorString = ocmThemeConfig.topBarColors.topBarTextColor ?: return current
    return colorString.topBarTextColorConfiguration()
}

private fun topBarBackgroundConfig(
    ocmThemeConfig: OCMThemeConfig, current: ColorConfiguration
): ColorConfiguration {
    // The background string goes through the theme top bar converter, not the text one.
    val colorString = ocmThemeConfig.topBarColors.topBarBackgroundColor ?: return current
    return colorString.themeTopBarColorConfiguration()
}
