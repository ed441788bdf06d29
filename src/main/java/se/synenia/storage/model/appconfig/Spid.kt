/*
 * enabled and show_login are required, while required defaults to false and config to null. A
 * config needs an oauth2 block whose two client ids may be null.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stored form of the SPiD login module; the serial name is its type discriminator.
 */
@Serializable
@SerialName("spid")
data class Spid(
    override val enabled: Boolean,
    @SerialName("show_login") override val showLogin: Boolean,
    override val required: Boolean = false,
    val config: Config? = null
) : Auth {
    /**
     * The id is taken from the Auth enum entry.
     */
    override val module: String get() = Auth.AuthModule.SPID.id

    @Serializable
    data class Config(
        @SerialName("api_environment") val apiEnvironment: String?,
        val oauth2: Oauth2
    )

    @Serializable
    data class Oauth2(
        @SerialName("public_client_id") val publicClientId: String?,
        @SerialName("server_client_id") val serverClientId: String?
    )
}
