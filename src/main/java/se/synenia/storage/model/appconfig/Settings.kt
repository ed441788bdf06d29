/*
 * Holds an optional URL decoded from config JSON, where a missing key decodes as null.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Settings(
    @SerialName("account_delete_url")
    val accountDeleteUrl: String? = null,
)
