package se.synenia.repository

/**
 * Called when the server no longer accepts the user token.
 */
interface UserManagerProvider {
    fun logoutLocally()
}
