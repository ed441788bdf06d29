/*
 * Pairs a user with a login flag that is read only through isLoggedIn().
 */
package se.synenia.prenly.domain.model

/**
 * The user together with whether a login is active.
 */
data class UserWithLoginStatus(
    val user: User,
    private val loggedIn: Boolean,
) {
    fun isLoggedIn(): Boolean = loggedIn
}
