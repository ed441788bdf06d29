/*
 * Exposes flags for the settings screen that are derived from AppNotificationSettingsManager: an
 * automatic-downloads StateFlow, a notification-topics flag read on demand, and the manager's
 * push-enabled flow passed through, while construction starts a forced fetch of the settings.
 */
package se.synenia.media.reader.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.android.annotation.KoinViewModel

import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager

@KoinViewModel
class SettingsViewModel(private val appNotificationSettingsManager: AppNotificationSettingsManager) : ViewModel() {

    /**
     * True when at least one silent-push title id is set, and false until the mapped flow first
     * emits.
     */
    val automaticDownloadsEnabled = appNotificationSettingsManager.notificationSettings.map {
        it.silentPushTitleIds.isNotEmpty()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    init {
        viewModelScope.launch {
            appNotificationSettingsManager.forceFetch().join()
        }
    }

    /**
     * Reads the current value on each access, so it does not notify observers when the topics
     * change.
     */
    val notificationSettingsEnabled: Boolean
        get() = appNotificationSettingsManager.notificationSettings.value.topics.isNotEmpty()

    val pushNotificationsEnabled: StateFlow<Boolean>
        get() = appNotificationSettingsManager.areNotificationsEnabled
}
