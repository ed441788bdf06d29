/*
 * Binds one boolean push setting read from configuration JSON.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class PushNotification(
    @param:JsonProperty("show_topics_to_new_users") val showTopicsToNewUsers: Boolean
)
