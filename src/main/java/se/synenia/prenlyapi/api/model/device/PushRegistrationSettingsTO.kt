/*
 * Holds a device's push settings: the notify flag, its push token, topics each carrying a
 * subscribed flag, and title ids for silent pushes.
 */
package se.synenia.prenlyapi.api.model.device

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Read from and sent to the server (PUT body), so the names are on the getters as well.
 */
data class PushRegistrationSettingsTO(
    @param:JsonProperty("notify") @get:JsonProperty("notify") val notify: Boolean,
    @param:JsonProperty("token") @get:JsonProperty("token") val token: String?,
    @param:JsonProperty("topics") @get:JsonProperty("topics") val topics: List<TopicTO> = emptyList(),
    @param:JsonProperty("silent_push_title_ids") @get:JsonProperty("silent_push_title_ids") val silentPushTitleIds: List<Int> = emptyList()
) {
    /**
     * As a data class, a changed setting is made with copy, for example topic.copy(subscribed =
     * true), leaving the value that was read unchanged.
     */
    data class TopicTO(
        @param:JsonProperty("id") @get:JsonProperty("id") val id: Int,
        @param:JsonProperty("name") @get:JsonProperty("name") val name: String,
        @param:JsonProperty("subscribed") @get:JsonProperty("subscribed") val subscribed: Boolean
    )
}
