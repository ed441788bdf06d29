/*
 * Store for custom strings: saving takes a nullable response, and reading gives the text back with
 * its save time.
 */
package se.synenia.repository

/**
 * Keeps the last custom strings response and when it was saved.
 */
interface CacheProvider {
    fun saveCustomContent(stringResponse: String?)
    val customStrings: String?
    val customStringsSavedAt: Long
}
