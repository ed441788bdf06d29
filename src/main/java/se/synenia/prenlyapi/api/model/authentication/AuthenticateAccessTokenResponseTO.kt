/*
 * Access token response; token_type may be absent and then reads as null.
 */
package se.synenia.prenlyapi.api.model.authentication

import com.fasterxml.jackson.annotation.JsonProperty

data class AuthenticateAccessTokenResponseTO(
    @JsonProperty("access_token") val accessToken: String,
    @JsonProperty("token_type") val tokenType: String? = null
)
