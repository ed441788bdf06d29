/*
 * Handles incoming Firebase data messages by reading their string data map. A message carrying the
 * silent-push key starts an issue download. A message with a non-blank title or body becomes
 * PushMessageMetadata and is shown as a notification. The optional open-page field is decoded from
 * JSON into a destination, and its uri becomes the notification's target. The lifecycle, user,
 * token and enable/disable callbacks do nothing here.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.json.Json
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.pushmessages.entity.NotificationDestinationTarget
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.prenly.domain.model.UserWithLoginStatus
import timber.log.Timber

@Single
@Named("PRENLY_PUSH_MESSAGES_PROVIDER")
class PrenlyPushMessagesProvider : PushMessagesProvider {

    override fun onApplicationOnCreateInit(applicationContext: Application) {
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean {
        val title = remoteMessage.data[PAYLOAD_TITLE]
        val body = remoteMessage.data[PAYLOAD_BODY]

        // The silent-push key only has to be present, and its value is never read. Such a message
        // is not shown as a notification even if it also has a title.
        if (remoteMessage.data[PAYLOAD_SILENT_PUSH] != null) {
            handleDownloadPush(context, remoteMessage)
        } else if (isNotificationMessage(title, body)) {
            val messageUid = remoteMessage.data[PAYLOAD_UID] ?: ""
            val sentAt = remoteMessage.data[PAYLOAD_SENT_AT] ?: ""

            // A malformed open-page value is logged and becomes null. The notification still
            // shows, just without a destination uri.
            val destinationTarget = remoteMessage.data[PAYLOAD_OPEN_PAGE]?.let { jsonString ->
                runCatching {
                    Json.defaultJson
                        .decodeFromString(
                            NotificationDestinationTarget.serializer(),
                            jsonString
                        )
                }.onFailure {
                    Timber.e(it)
                }.onSuccess {
                    Timber.d("Notification destination: %s", it)
                }.getOrNull()
            }

            // A missing uid, sent-at or body falls back to an empty string, while title stays
            // nullable. The base uri is set only when the destination is a custom tab.
            val metadata = PushMessageMetadata(
                uid = messageUid,
                sentAt = sentAt,
                title = title,
                body = body ?: "",
                customTabBaseUri = (destinationTarget as? NotificationDestinationTarget.CustomTab)?.baseUri
            )

            handleNotification(context, metadata, destinationTarget?.uri)
        }

        // Returns true for every message, including one with no silent key and no text, which is
        // dropped without any effect.
        return true
    }

    override fun onUserInfoUpdated(userWithLoginStatus: UserWithLoginStatus) {}

    override fun onFirebaseTokenChanged(instanceId: String) {}

    override fun enableCustomPushProvider() {}

    override fun disableCustomPushProvider() {}

    private fun handleDownloadPush(context: Context, remoteMessage: RemoteMessage) {
        val titleId = remoteMessage.data["title_id"]
        val issueNr = remoteMessage.data["issue_id"]
        val sentTime = remoteMessage.sentTime

        // Both ids are required, and if either is missing the silent push is ignored. The
        // message's send time is passed along with them.
        if (titleId != null && issueNr != null) {
            PrenlyIssueManager.getInstance().startDownloadIssueJob(context, titleId, issueNr, sentTime)
        }
    }

    private fun handleNotification(context: Context, messageMetadata: PushMessageMetadata, data: Uri?) {
        NotificationUtils.showPushNotification(context, messageMetadata, data)
    }

    private fun isNotificationMessage(messageTitle: String?, messageBody: String?): Boolean {
        // Check if message contains a notification payload.
        return !messageTitle.isNullOrBlank() || !messageBody.isNullOrBlank()
    }

    companion object {

        /** Push notifications payload
         * These fields are expected to be sent in the payload of
         * the push notification.
         */
        private const val PAYLOAD_TITLE = "title"
        private const val PAYLOAD_BODY = "body"
        private const val PAYLOAD_OPEN_PAGE = "open_page"

        private const val PAYLOAD_UID = "uid"
        private const val PAYLOAD_SENT_AT = "sent_at"

        /**
         * Silent payload fields expected to be sent in the payload of
         * a push notification.
         */
        private const val PAYLOAD_SILENT_PUSH = "silent_push"
    }
}
