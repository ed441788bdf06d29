/*
 * Forwards Firebase Cloud Messaging callbacks: each incoming message goes to the push messages
 * dispatcher, and each new token goes to the notification settings manager. Both are fetched from
 * Koin when the service object is built, so Koin must already be started. Calling getKoinScope
 * requires the internal-API opt-in.
 */
@file:OptIn(KoinInternalApi::class)

package se.synenia.media.reader.pushmessages

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager

class
ReaderFcmListenerService : FirebaseMessagingService() {

    private val appNotificationSettingsManager: AppNotificationSettingsManager = getKoinScope()
        .get(AppNotificationSettingsManager::class)

    private val pushMessagesDispatcher: PushMessagesDispatcher = getKoinScope()
        .get(PushMessagesDispatcher::class)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        pushMessagesDispatcher.onMessageReceived(this, remoteMessage)
    }

    override fun onNewToken(instanceId: String) {
        appNotificationSettingsManager.onFirebaseTokenChanged(instanceId)
    }
}
