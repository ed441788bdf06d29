/*
 * Holds one title's numeric id, display name and current subscription flag.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.entity

data class AutomaticDownloadTitle(
    val id: Int,
    val name: String,
    val subscribed: Boolean,
)
