/*
 * One-off screen events: an error message, or the chosen title's id with a nullable name.
 */
package se.synenia.media.reader.screens.usertitlepicker.state

sealed interface UserTitlePickerScreenSideEffect {
    data class ShowError(val msg: String) : UserTitlePickerScreenSideEffect
    data class ShowSelectedTitle(val id: Int, val name: String?) : UserTitlePickerScreenSideEffect
}
