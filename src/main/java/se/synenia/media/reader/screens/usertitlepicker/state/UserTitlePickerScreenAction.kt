package se.synenia.media.reader.screens.usertitlepicker.state

sealed interface UserTitlePickerScreenAction {
    /**
     * Position is an index into the loaded titles list, not a title id.
     */
    data class SelectTitle(val position: Int): UserTitlePickerScreenAction

    /** Starts following the titles the user can pick from. */
    data object ObserveTitles : UserTitlePickerScreenAction
}
