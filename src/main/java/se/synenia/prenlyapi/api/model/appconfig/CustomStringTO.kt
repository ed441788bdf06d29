package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One custom string; string_type is "text", "url" or "html_text".
 */
data class CustomStringTO(
    @JsonProperty("string_type") val stringType: String,
    @JsonProperty("string_value") val stringValue: String
)
