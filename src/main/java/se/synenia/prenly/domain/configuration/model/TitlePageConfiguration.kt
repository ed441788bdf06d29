/*
 * Bundles the settings a title page reads into one immutable data class whose generated equality
 * compares every field, including the top bar colors and collective work mode.
 */
package se.synenia.prenly.domain.configuration.model

import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.InAppProduct
import se.synenia.prenly.domain.model.color.ThemeConfig

data class TitlePageConfiguration(
    val favoriteTitlesEnabled: Boolean,
    val errorTextColor: String?,
    val hasProducts: Boolean,
    val inAppProducts: List<InAppProduct>,
    val isLoginModuleExternal: Boolean,
    val topBarColors: ThemeConfig.TopBarColors,
    val collectiveWorkMode: CollectiveWorkMode
)
