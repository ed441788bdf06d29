/*
 * Serializable authentication settings for the app config; JSON decoding picks the concrete
 * subtype from the "module" field.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("module")
sealed interface Auth {
    /**
     * Maps each authentication module constant to its string id.
     */
    enum class AuthModule(val id: String) {
        USER_PASS("in-app-user-pass"),
        OAUTH2_AUTHORIZATION_CODE("oauth2-authorization-code"),
        EXPRESSEN("expressen"),
        SPID("spid")
    }

    val required: Boolean
    val enabled: Boolean
    val showLogin: Boolean
    val module: String?
}
