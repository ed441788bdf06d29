/*
 * Gives the inherited notification-permission checker the application as its context. Koin
 * registers it as one shared instance under the checker type.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import org.koin.core.annotation.Singleton
import unnamed.NotificationPermissionChecker

@Singleton(binds = [NotificationPermissionChecker::class])
class
PrenlyNotificationsPermissionProvider(private val application: Application) : NotificationPermissionChecker() {

    override fun getContext(): Context {
        return application
    }
}
