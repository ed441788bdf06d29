/*
 * Saves whether notifications are enabled by passing a Registration save request to saveSettings.
 */
package se.synenia.media.reader.pushmessages.settings

import unnamed.Logger

suspend fun PrenlyNotificationSettingsManager.saveNotificationEnabledState(enabled: Boolean) {
    Logger.debug()
    saveSettings(PrenlyNotificationSettingsManager.SaveType.Registration(enabled))
}
