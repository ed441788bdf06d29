/*
 * Three one-way notifications: a sharing link, updated user info and a new user token; none of
 * them returns a value.
 */
package se.synenia.repository

import se.synenia.prenly.domain.model.User

/**
 * Passes what the repository learns from the server on to the app.
 */
interface EventBusProvider {
    fun postSharingUrl(sharingLink: String)
    fun postUserInfoUpdated(user: User)
    fun postUserTokenUpdatedEvent(token: String)
}
