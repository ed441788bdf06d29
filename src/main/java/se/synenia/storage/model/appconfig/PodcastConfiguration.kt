/*
 * Holds two optional premium label colour strings from app configuration, mapping snake_case JSON
 * keys to property names.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PodcastConfiguration(
    @SerialName("premium_label_color")
    val premiumLabelColor: String?,
    @SerialName("premium_label_background_color")
    val premiumLabelBackgroundColor: String?,
)
