/*
 * Defines the inputs the screen can send: toggling a title by list position, toggling mobile data
 * for silent pushes, saving, and disabling.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state

sealed interface AutomaticDownloadsAction {
    data class CheckTitle(val position: Int, val checked: Boolean) : AutomaticDownloadsAction
    data class CheckSilentPushMobileData(val checked: Boolean) : AutomaticDownloadsAction
    data object Save : AutomaticDownloadsAction
    data object Disable : AutomaticDownloadsAction
}
