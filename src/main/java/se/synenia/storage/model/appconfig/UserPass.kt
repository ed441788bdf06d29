/*
 * Serializable auth configuration with polymorphic tag "in-app-user-pass", reading show_login,
 * defaulting required to false and reporting the USER_PASS module id.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("in-app-user-pass")
data class UserPass(
    override val enabled: Boolean,
    @SerialName("show_login") override val showLogin: Boolean,
    override val required: Boolean = false
) : Auth { override val module: String get() = Auth.AuthModule.USER_PASS.id }
