/*
 * Defines what a push backend implements: callbacks for app start, each received Firebase message,
 * user info updates and token changes, and switching a custom provider on or off.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import se.synenia.prenly.domain.model.UserWithLoginStatus

interface PushMessagesProvider {

    fun onApplicationOnCreateInit(applicationContext: Application)

    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean

    fun onUserInfoUpdated(userWithLoginStatus: UserWithLoginStatus)

    fun onFirebaseTokenChanged(instanceId: String)

    fun enableCustomPushProvider()

    fun disableCustomPushProvider()
}
