/*
 * Reads the app's login configuration into one of four Auth variants, chosen by the module field
 * with NoAuthModule as fallback. Every variant exposes the same three flags, so callers can read
 * enabled, showLogin and required without a type check, while OAuth2AuthorizationCode and Spid add
 * a nullable config block for their login flow.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * The login module of the app, picked by the "module" field; a module this app does not know
 * reads as NoAuthModule.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "module", defaultImpl = NoAuthModule::class)
@JsonSubTypes(
    JsonSubTypes.Type(value = UserPass::class, name = "in-app-user-pass"),
    JsonSubTypes.Type(value = OAuth2AuthorizationCode::class, name = "oauth2-authorization-code"),
    JsonSubTypes.Type(value = Spid::class, name = "spid")
)
/**
 * Sealed, so a when over Auth can be exhaustive across the four classes in this file.
 */
sealed interface Auth {
    val enabled: Boolean
    val showLogin: Boolean
    val required: Boolean
}

data class UserPass(
    @JsonProperty("enabled") override val enabled: Boolean,
    @JsonProperty("show_login") override val showLogin: Boolean,
    @JsonProperty("required") override val required: Boolean = false
) : Auth

/**
 * All three flags default to false, so the fallback reads even when the JSON carries none of them.
 */
data class NoAuthModule(
    @JsonProperty("enabled") override val enabled: Boolean = false,
    @JsonProperty("show_login") override val showLogin: Boolean = false,
    @JsonProperty("required") override val required: Boolean = false
) : Auth

data class OAuth2AuthorizationCode(
    @JsonProperty("enabled") override val enabled: Boolean,
    @JsonProperty("show_login") override val showLogin: Boolean,
    @JsonProperty("required") override val required: Boolean = false,
    @JsonProperty("config") val config: Config?
) : Auth {
    /**
     * The whole config may be absent, but when present its oauth2 block must be there too.
     */
    data class Config(
        @JsonProperty("external_logout_url") val externalLogoutUrl: String?,
        @JsonProperty("oauth2") val oauth2: Oauth2
    )

    data class Oauth2(
        @JsonProperty("authorization_endpoint") val authorizationEndpoint: String,
        @JsonProperty("client_id") val clientId: String,
        @JsonProperty("scope") val scope: String?
    )
}

data class Spid(
    @JsonProperty("enabled") override val enabled: Boolean,
    @JsonProperty("show_login") override val showLogin: Boolean,
    @JsonProperty("required") override val required: Boolean = false,
    @JsonProperty("config") val config: Config?
) : Auth {
    /**
     * Same shape as the OAuth2 config, but with an API environment and separate public and server
     * client ids.
     */
    data class Config(
        @JsonProperty("api_environment") val apiEnvironment: String,
        @JsonProperty("oauth2") val oauth2: Oauth2
    )

    data class Oauth2(
        @JsonProperty("public_client_id") val publicClientId: String,
        @JsonProperty("server_client_id") val serverClientId: String
    )
}
