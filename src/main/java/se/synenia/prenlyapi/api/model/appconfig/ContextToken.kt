package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When enabled, the cacheable calls go to api_url with a context token instead of the user token.
 */
data class ContextToken(
    @JsonProperty("enabled") val enabled: Boolean = false,
    @JsonProperty("api_url") val apiUrl: String?
)
