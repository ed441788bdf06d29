/*
 * Holds a mutable account deletion URL that stays null until set.
 */
package se.synenia.prenly.domain.model

data class AppConfigSettings(
    var accountDeleteUrl: String? = null
)
