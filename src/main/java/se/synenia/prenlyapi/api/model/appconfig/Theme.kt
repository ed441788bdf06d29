/*
 * Jackson model of the app's colour theme, grouped by screen area: top bar, tab bar, forced login
 * screen, podcast premium label, and buttons and links. Every colour is an optional string, so a
 * caller must supply its own default for each one that is missing.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Colours of the app; every block may be absent.
 */
data class Theme(
    @JsonProperty("definition") val definition: Definition?
)

/**
 * Reaching a colour takes two null checks, one for the block and one for the value, for example
 * definition?.topbar?.textColor.
 */
data class Definition(
    @JsonProperty("topbar") val topbar: Topbar?,
    @JsonProperty("tabbar") val tabbar: Tabbar?,
    @JsonProperty("force_login") val forceLogin: ForceLogin?,
    @JsonProperty("podcast") val podcast: Podcast?,
    @JsonProperty("buttons_links") val buttonsLinks: ButtonLinks?
)

data class Topbar(
    @JsonProperty("background_color") val backgroundColor: String?,
    @JsonProperty("text_color") val textColor: String?
)

data class Tabbar(
    @JsonProperty("background_color") val backgroundColor: String?,
    @JsonProperty("selected_text_color") val selectedTextColor: String?
)

/**
 * Colours for the forced login screen, with separate sets for the primary and the secondary
 * button.
 */
data class ForceLogin(
    @JsonProperty("background_color") val backgroundColor: String?,
    @JsonProperty("button_background_color") val buttonBackgroundColor: String?,
    @JsonProperty("button_border_color") val buttonBorderColor: String?,
    @JsonProperty("button_text_color") val buttonTextColor: String?,
    @JsonProperty("description_text_color") val descriptionTextColor: String?,
    @JsonProperty("heading_text_color") val headingTextColor: String?,
    @JsonProperty("link_text_color") val linkTextColor: String?,
    @JsonProperty("secondary_button_background_color") val secondaryButtonBackgroundColor: String?,
    @JsonProperty("secondary_button_border_color") val secondaryButtonBorderColor: String?,
    @JsonProperty("secondary_button_text_color") val secondaryButtonTextColor: String?
)

data class Podcast(
    @JsonProperty("premium_label_color") val premiumLabelColor: String?,
    @JsonProperty("premium_label_background_color") val premiumLabelBackgroundColor: String?
)

/**
 * Only the JsonProperty strings tie these classes to the JSON, so a Kotlin name such as
 * ButtonLinks can change without affecting the read.
 */
data class ButtonLinks(
    @JsonProperty("button_background_link_color") val buttonBackgroundLinkColor: String?,
    @JsonProperty("button_text_color") val buttonTextColor: String?
)
