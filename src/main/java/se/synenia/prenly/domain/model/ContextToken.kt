/*
 * Immutable pair of an enabled flag and an optional API URL.
 */
package se.synenia.prenly.domain.model

data class ContextToken (
    val enabled: Boolean,
    val apiUrl: String?
)
