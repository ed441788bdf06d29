/*
 * Handles each screen action inside an Orbit syntax scope that exposes screen state and side
 * effects.
 */
package se.synenia.media.reader.screens.usertitlepicker.state

import org.orbitmvi.orbit.syntax.Syntax

fun interface UserTitlePickerScreenActionProcessor {
    suspend operator fun invoke(
        orbitSyntax: Syntax<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect>,
        action: UserTitlePickerScreenAction
    )
}
