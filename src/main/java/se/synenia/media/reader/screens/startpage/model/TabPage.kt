/*
 * Describes one tab: its position, icon, optional name with a string-resource fallback, kind,
 * top-bar colors and, for custom tabs, extra properties. An id string is derived from the kind and
 * position.
 */
package se.synenia.media.reader.screens.startpage.model

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.synenia.media.reader.config.ColorConfiguration

data class TabPage(
    val index: Int,
    @DrawableRes val icon: Int,
    val name: String?,
    @StringRes val fallbackNameResourceId: Int,
    val type: TabPageType,
    // Custom
    val customTabProperties: CustomTabProperties? = null,
    val topBarBackgroundColor: ColorConfiguration,
    val topBarTextColor: ColorConfiguration
) {
    /**
     * Built from the lowercased enum name and the index, e.g. CUSTOM at index 2 gives
     * "tab-custom-2"; two tabs with equal type and index share an id.
     */
    val id = "tab-${type.name.lowercase()}-${index}"

    enum class TabPageType {
        START,
        ARCHIVE,
        MY_CONTENT,
        TITLE_PAGE,
        PODCASTS,
        SETTINGS,
        CUSTOM,
    }

    @Parcelize
    data class CustomTabProperties(
        val showBrowserNavigator: Boolean,
        val enableJsBridge: Boolean,
        val extraHttpHeaders: List<String>,
        val url: String,
        val contributesContentToStartPage: Boolean,
    ) : Parcelable
}
