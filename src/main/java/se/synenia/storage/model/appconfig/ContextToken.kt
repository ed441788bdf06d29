/*
 * Serializable settings read from JSON; missing fields default to disabled with a null api_url.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContextToken(
    val enabled: Boolean = false,
    @SerialName("api_url")
    val apiUrl: String? = null
)
