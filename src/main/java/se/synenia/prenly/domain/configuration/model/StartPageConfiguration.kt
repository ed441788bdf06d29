/*
 * Represents the outcome of building start page configuration as a closed choice: Error wraps the
 * Throwable that was raised, while Success carries nullable page data, tab pages, optional color
 * strings and product and login settings.
 */
package se.synenia.prenly.domain.configuration.model

import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.InAppProduct
import se.synenia.prenly.domain.model.StartPageData
import se.synenia.prenly.domain.model.TitlePage
import se.synenia.prenly.domain.model.startpage.TabPage

sealed interface StartPageConfiguration {
    data class Error(val error: Throwable) : StartPageConfiguration
    data class Success(
        val startPage: StartPageData?,
        val titlePage: TitlePage?,
        val tabPages: List<TabPage>,
        val themeTopBarColor: String?,
        val themeTopBarTextColor: String?,
        val tabBarBackgroundColor: String?,
        val tabBarSelectedTextColor: String?,
        val hasProducts: Boolean,
        val inAppProducts: List<InAppProduct>,
        val isLoginModuleExternal: Boolean,
        val collectiveWorkMode: CollectiveWorkMode
    ) : StartPageConfiguration

    /**
     * Returns true only for Error and false for every Success, so callers can branch without a
     * type check.
     */
    fun isError() = this is Error
}
