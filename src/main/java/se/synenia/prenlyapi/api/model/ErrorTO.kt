package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The body of an error response, e.g. {"code":"invalid_context_token","message":"..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ErrorTO(
    @JsonProperty("code") val code: String?,
    @JsonProperty("message") val message: String? = null
)
