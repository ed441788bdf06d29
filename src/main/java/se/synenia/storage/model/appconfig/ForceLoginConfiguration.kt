/*
 * Only the Enabled case carries settings: colour strings, each nullable and defaulting to null, so
 * a stored object with some of them missing still decodes.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Stored force-login configuration; "type" tells enabled from disabled.
 */
@Serializable
@JsonClassDiscriminator("type")
sealed interface ForceLoginConfiguration {
    /**
     * As a data object, the "disabled" case has no fields and a single instance, and its toString
     * is its name.
     */
    @Serializable
    @SerialName("disabled")
    data object Disabled : ForceLoginConfiguration

    /**
     * Decoded when type is "enabled"; the colours are kept as the stored strings and are not
     * parsed.
     */
    @Serializable
    @SerialName("enabled")
    data class Enabled(
        @SerialName("background_color") val backgroundColor: String? = null,
        @SerialName("button_background_color") val buttonBackgroundColor: String? = null,
        @SerialName("button_border_color") val buttonBorderColor: String? = null,
        @SerialName("button_text_color") val buttonTextColor: String? = null,
        @SerialName("description_text_color") val descriptionTextColor: String? = null,
        @SerialName("heading_text_color") val headingTextColor: String? = null,
        @SerialName("link_text_color") val linkTextColor: String? = null,
        @SerialName("secondary_button_background_color") val secondaryButtonBackgroundColor: String? = null,
        @SerialName("secondary_button_border_color") val secondaryButtonBorderColor: String? = null,
        @SerialName("secondary_button_text_color") val secondaryButtonTextColor: String? = null,
    ) : ForceLoginConfiguration
}
