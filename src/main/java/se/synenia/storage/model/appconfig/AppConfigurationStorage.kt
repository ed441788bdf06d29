/*
 * Describes an app configuration document as a kotlinx.serialization data class that maps each
 * snake_case key to a Kotlin property through @SerialName. Nested parts such as authentication,
 * tab pages, in-app products, push notifications and podcast settings are their own types, decoded
 * as part of this one. The archive's earliest date is read and written by DateSerializer instead
 * of a built-in date format.
 */
package se.synenia.storage.model.appconfig

import java.util.Date

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.DateSerializer

@Serializable
data class AppConfigurationStorage(
    @SerialName("app_base_url") val appBaseUrl: String? = null,
    @SerialName("app_name") val appName: String? = null,
    @SerialName("archive_datepicker_earliest_date") @Serializable(with = DateSerializer::class) val archiveDatepickerEarliestDate: Date? = null,
    @SerialName("auth") val auth: Auth? = null,
    @SerialName("cmp") val cmp: CmpStorageModel? = null,
    @SerialName("favorites") val favorites: Favorites? = null,
    @SerialName("app_has_issue_search") val isAppHasIssueSearch: Boolean = false,
    @SerialName("start_page_archive") val startPageArchive: String? = null,
    @SerialName("sharing_enabled") val isSharingEnabled: Boolean = false,
    @SerialName("top_bar_background_color") val topBarBackgroundColor: String? = null,
    @SerialName("top_bar_text_color") val topBarTextColor: String? = null,
    @SerialName("tab_bar_selected_text_color") val tabBarSelectedTextColor: String? = null,
    @SerialName("tab_bar_background_color") val tabBarBackgroundColor: String? = null,
    @SerialName("tab_pages") val tabPages: List<TabPage> = listOf(),
    @SerialName("in_app_products") val inAppProducts: List<InAppProduct> = listOf(),
    @SerialName("push_notifications") val pushNotification: PushNotification? = null,
    @SerialName("title_ids_with_ads") val titlesWithAds: List<Int> = listOf(),
    @SerialName("start_page") val startPage: StartPageData? = null,
    @SerialName("statistics") val statistics: Statistics? = null,
    @SerialName("media_host") val mediaHost: String? = null,
    @SerialName("settings") val settings: Settings = Settings(),
    @SerialName("archive_title_single_select") val archiveTitleSingleSelect: Boolean = false,
    @SerialName("app_rating") val appRating: String? = null,
    @SerialName("title_page") val titlePage: TitlePage? = null,
    @SerialName("collective_work_mode") val collectiveWorkMode: String? = null,
    @SerialName("context_token") val contextToken: ContextToken? = null,
    @SerialName("user_preferred_title") val userPreferredTitle: UserPreferredTitle? = null,
    @SerialName("force_login_configuration") val forceLoginConfiguration: ForceLoginConfiguration? = null,
    @SerialName("locales") val locales: List<String> = listOf(),
    @SerialName("podcast") val podcastConfiguration: PodcastConfiguration? = null,
    @SerialName("button_configuration") val buttonConfiguration: ButtonConfiguration? = null,
)
