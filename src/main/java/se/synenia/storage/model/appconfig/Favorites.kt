/*
 * Serializable app-config flag read from key titles_enabled, falling back to false when the key is
 * absent.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Favorites(
    @SerialName("titles_enabled") val titlesEnabled: Boolean = false,
)
