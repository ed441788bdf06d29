/*
 * Response carrying a context token. Its expiry is relative, in seconds, and unknown JSON fields
 * are ignored.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ContextTokenTO(
    @JsonProperty("token") val token: String,
    @JsonProperty("expires_in_seconds") val expiresInSeconds: Long
)
