/*
 * Holds the start page's state as one of two subtypes: Success, with tabs, colors, products and
 * login settings, or Error, which wraps a throwable.
 */
package se.synenia.media.reader.screens.startpage

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.InAppProduct

sealed class StartPageModel {

    /**
     * Returns true only for Error; any Success returns false, even when hasData or hasProducts is
     * false.
     */
    fun isError(): Boolean {
        return this is Error
    }

    data class Success(
        val hasData: Boolean,
        val tabPagesModel : TabPagesModel,
        val topBarBackgroundColor: ColorConfiguration,
        val hasProducts: Boolean,
        val inAppProducts: List<InAppProduct>,
        val isLoginModuleExternal: Boolean,
        val collectiveWorkMode: CollectiveWorkMode
        ) : StartPageModel() {

        /**
         * Keeps the tab list together with the tab bar's colors inside Success.
         */
        data class TabPagesModel(
            val tabPages: List<TabPage>,
            val tabBarBackgroundColor: ColorConfiguration,
            val tabBarSelectedTextColor: ColorConfiguration
        )
    }

    data class Error(
     val throwable: Throwable
     ) : StartPageModel()
}
