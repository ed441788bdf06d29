/*
 * Decoded by kotlinx.serialization as one implementation of Auth. enabled and show_login are
 * required, required defaults to false and config to null. Inside config, the oauth2 block with
 * its authorization endpoint and client id is required.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stored form of the OAuth2 authorization-code login module; the serial name is its type
 * discriminator.
 */
@Serializable
@SerialName("oauth2-authorization-code")
data class OAuth2AuthorizationCode(
    override val enabled: Boolean,
    @SerialName("show_login") override val showLogin: Boolean,
    override val required: Boolean = false,
    val config: Config? = null
) : Auth {
    /**
     * The module id comes from the Auth enum, not from the stored data.
     */
    override val module: String get() = Auth.AuthModule.OAUTH2_AUTHORIZATION_CODE.id

    @Serializable
    data class Config(
        @SerialName("external_logout_url") val externalLogoutUrl: String?,
        val oauth2: Oauth2
    )

    @Serializable
    data class Oauth2(
        @SerialName("authorization_endpoint") val authorizationEndpoint: String,
        @SerialName("client_id") val clientId: String,
        val scope: String?
    )
}
