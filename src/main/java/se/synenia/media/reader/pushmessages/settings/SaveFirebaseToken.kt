/*
 * Saves a new Firebase token by passing it to saveSettings as a Token save request.
 */
package se.synenia.media.reader.pushmessages.settings

import unnamed.Logger

suspend fun PrenlyNotificationSettingsManager.saveFirebaseToken(firebaseToken: String) {
    Logger.debug()
    saveSettings(PrenlyNotificationSettingsManager.SaveType.Token(firebaseToken))
}
