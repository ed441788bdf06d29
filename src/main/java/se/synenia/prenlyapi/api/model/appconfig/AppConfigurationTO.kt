/*
 * Describes the app configuration payload as a Jackson-mapped data class. Each constructor
 * parameter is bound to a snake_case JSON key through @JsonProperty, and nested sections such as
 * archive, auth and theme are their own types in this package.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Nullable parameters accept a JSON null. appRating and locales also carry Kotlin defaults of null
 * and an empty list. The lists of in-app products, tab pages and ad title ids allow null elements,
 * so code reading them must handle nulls.
 */
data class AppConfigurationTO(
    @JsonProperty("app_base_url") val appBaseUrl: String?,
    @JsonProperty("app_name") val appName: String,
    @JsonProperty("app_rating") val appRating: String? = null,
    @JsonProperty("archive") val archive: Archive,
    @JsonProperty("auth") val auth: Auth,
    @JsonProperty("cmp") val cmp: CmpTO?,
    @JsonProperty("context_token") val contextToken: ContextToken,
    @JsonProperty("favorites") val favorites: Favorites,
    @JsonProperty("in_app_products") val inAppProducts: List<InAppProduct?>,
    @JsonProperty("media_host") val mediaHost: String,
    @JsonProperty("push_notifications") val pushNotification: PushNotification,
    @JsonProperty("settings") val settings: Settings,
    @JsonProperty("sharing_enabled") val sharingEnabled: Boolean,
    @JsonProperty("start_page") val startPage: StartPage?,
    @JsonProperty("statistics") val statistics: Statistics?,
    @JsonProperty("tab_pages") val tabPages: List<TabPage?>,
    @JsonProperty("theme") val theme: Theme?,
    @JsonProperty("title_ids_with_ads") val titleIdsWithAds: List<Int?>,
    @JsonProperty("title_page") val titlePage: TitlePage,
    @JsonProperty("collective_work_mode") val collectiveWorkMode: String?,
    @JsonProperty("user_preferred_title") val userPreferredTitle: UserPreferredTitle?,
    @JsonProperty("locales") val locales: List<String> = listOf()
)
