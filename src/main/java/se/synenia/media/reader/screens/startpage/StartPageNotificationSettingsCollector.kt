/*
 * Maps each notification-settings error message to its matching side effect and pushes it, wrapped
 * in a StartPageUiEvent, onto the view model's uiEventsSubject.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.flow.FlowCollector

import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager

/**
 * Converts [AppNotificationSettingsManager.Message] into [StartPageViewModel.StartPageUiEvent].
 */
internal class StartPageNotificationSettingsCollector(
    private val model: StartPageViewModel,
) : FlowCollector<AppNotificationSettingsManager.Message> {
    override suspend fun emit(message: AppNotificationSettingsManager.Message) {
        // The when is an exhaustive expression over the Message values with no else branch, so a
        // new value fails to compile here until it is mapped.
        val effect: StartPageViewModel.StartPageSideEffect = when (message) {
            AppNotificationSettingsManager.Message.ERROR_SAVE_TOPICS -> StartPageViewModel.ShowNotificationSettingsSaveTopicsError
            AppNotificationSettingsManager.Message.ERROR_SAVE_AUTOMATIC_DOWNLOADS -> StartPageViewModel.ShowNotificationSettingsSaveAutoDownloadsError
            AppNotificationSettingsManager.Message.ERROR_SAVE -> StartPageViewModel.ShowNotificationSettingsSaveError
        }
        model.uiEventsSubject.i(StartPageViewModel.StartPageUiEvent(effect))
    }
}
