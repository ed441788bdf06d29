/*
 * Saving stores the token and its expiry together. Every getter returns a non-null value.
 */
package se.synenia.prenlyapi.api.model

/**
 * Where ContextTokenFetcher keeps the context token, its expiry (epoch millis) and the user token
 * it was fetched with.
 */
interface ContextTokenStorageProvider {
    fun saveContextTokenInfo(tokenValue: String, expires: Long)
    fun clearCacheTokenInfo()
    fun getContextToken(): String
    fun getTokenExpirationDate(): Long
    fun getUserToken(): String
    fun getPrenlyToken(): String
}
