/*
 * Favorites config read from JSON, where a missing titles_enabled falls back to false.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppConfigFavorites(
    @SerialName("titles_enabled") val titlesEnabled: Boolean = false,
)
