/*
 * Missing JSON fields take their defaults, so an empty object decodes to User().
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The logged-in user; User() is the logged-out user with no account.
 */
@Serializable
data class User(
    @SerialName("account_id") val accountId: String = "",
    val firstname: String? = null,
    val lastname: String? = null,
    val email: String? = null,
) {
    /**
     * A blank id such as " " still counts as valid.
     */
    val isValid: Boolean
        get() = accountId.isNotEmpty()
}
