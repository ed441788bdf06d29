/*
 * Decodes one required Boolean from config JSON, so decoding fails when the key is absent.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushNotification(
    @SerialName("show_topics_to_new_users")
    val showTopicsToNewUsers: Boolean
)
