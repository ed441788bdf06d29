/*
 * Jackson form of the available titles list. The list defaults to empty, and its entries are
 * declared nullable, so any entry may be null.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class AvailableTitlesListResponseTO(
    @JsonProperty("titles") val titles: List<AvailableTitlesTO?> = emptyList()
)

/**
 * id, thumbnail and sharing are non-null, and sortorder defaults to 0. These Boolean flags default
 * to true: preselected in archive, visible in archive, visible in downloads and enabled in title
 * pages. User searchable, preselected in downloads and the user-preferred option default to false.
 */
data class AvailableTitlesTO(
    @JsonProperty("id") val id: Int,
    @JsonProperty("name") val name: String?,
    @JsonProperty("locale") val locale: String?,
    @JsonProperty("default_template_id") val defaultTemplateId: String?,
    @JsonProperty("type") val type: String?,
    @JsonProperty("slug") val slug: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("sortorder") val sortorder: Int = 0,
    @JsonProperty("user_searchable") val isUserSearchable: Boolean = false,
    @JsonProperty("preselected_in_archive") val isPreselectedInArchive: Boolean = true,
    @JsonProperty("preselected_in_automatic_downloads") val isPreselectedInAutomaticDownloads: Boolean = false,
    @JsonProperty("visible_in_archive") val isVisibleInArchive: Boolean = true,
    @JsonProperty("is_user_preferred_option") val isUserPreferredOption: Boolean = false,
    @JsonProperty("visible_in_automatic_downloads") val isVisibleInAutomaticDownloads: Boolean = true,
    @JsonProperty("enabled_in_title_pages") val isEnabledInTitlePages: Boolean = true,
    @JsonProperty("relative_path") val relativePath: String?,
    @JsonProperty("thumbnail") val thumbnail: MediaTO,
    @JsonProperty("logo") val logo: MediaTO?,
    @JsonProperty("sharing") val sharing: SharingTO
) {
    /**
     * Unlike the domain TitleSharing, these two flags have no defaults.
     */
    data class SharingTO(
        @JsonProperty("article_sharing_enabled") val articleSharingEnabled: Boolean,
        @JsonProperty("spread_sharing_enabled") val spreadSharingEnabled: Boolean
    )
}
