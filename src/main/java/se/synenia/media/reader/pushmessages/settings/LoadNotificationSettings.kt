/*
 * Loads push settings from the repository while holding the settings mutex, so calls that share
 * that mutex run one at a time. A successful response with data replaces the state with Loaded.
 */
package se.synenia.media.reader.pushmessages.settings

import kotlinx.coroutines.sync.withLock
import se.synenia.prenly.domain.model.PushRegistrationSettings
import unnamed.Logger

suspend fun PrenlyNotificationSettingsManager.loadNotificationSettings(): PushRegistrationSettings {
    return notificationSettingsMutex.withLock {
        Logger.debug()
        // takeIf turns an unsuccessful response into null, so a failure and a success without data
        // both reach the warning branch.
        val result = repository.getPushNotificationSettings().await().takeIf { it.indicatesSuccess() }
        val data = result?.data
        if (data != null) {
            Logger.debug()
            notificationSettingsState.value = PrenlyNotificationSettingsManager.NotificationSettingsState.Loaded(data)
        } else {
            Logger.warn()
        }
        // Falls back to the current state when loading did not succeed
        notificationSettingsState.value.asSettings()
    }
}
