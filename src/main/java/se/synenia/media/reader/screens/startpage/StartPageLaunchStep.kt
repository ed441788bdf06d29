/*
 * Lists the states the start page launch can be in, as a sealed set.
 */
package se.synenia.media.reader.screens.startpage

sealed interface StartPageLaunchStep {
    data object Loading : StartPageLaunchStep
    /**
     * This is the only step that carries data: the model to show.
     */
    data class StartPage(
        val model: StartPageModel
    ): StartPageLaunchStep
    data object TitlesPicker : StartPageLaunchStep
    data object NotificationSettings : StartPageLaunchStep
    data object NotificationPermission : StartPageLaunchStep
    data object Instructions : StartPageLaunchStep
}
