/*
 * Declares a single login-state query that implementations answer and callers read; it holds no
 * state itself.
 */
package se.synenia.prenly.domain.account.service

/**
 * Tells whether a user is logged in.
 */
interface UserDataProvider {
    fun isLoggedIn(): Boolean
}
