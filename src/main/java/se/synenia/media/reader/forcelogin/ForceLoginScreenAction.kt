/*
 * Actions the force-login screen can send; only account creation carries data, the URL to open.
 */
package se.synenia.media.reader.forcelogin

sealed class ForceLoginScreenAction {
    data object IntegritySettingsButtonClicked : ForceLoginScreenAction()

    data object LoginButtonClicked : ForceLoginScreenAction()

    data class CreateAccountButtonClicked(val url: String) : ForceLoginScreenAction()

    data object ExplanationButtonClicked : ForceLoginScreenAction()
}
