/*
 * Wraps the platform's single-permission request in a contract that takes no input and always asks
 * for the notification-posting permission, returning whether it was granted. The settings manager
 * is told on both the immediate-answer path and the dialog path, so it refreshes however the
 * answer arrives.
 */
package se.synenia.media.reader.pushmessages

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import org.koin.core.annotation.Factory
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager

@Factory
class
PrenlyNotificationPermissionContract(
    private val appNotificationSettingsManager: AppNotificationSettingsManager
) : ActivityResultContract<Unit, Boolean>() {

    private val delegate: RequestPermission = RequestPermission()

    override fun createIntent(context: Context, input: Unit): Intent {
        return delegate.createIntent(context, POST_NOTIFICATIONS)
    }

    override fun getSynchronousResult(context: Context, input: Unit): SynchronousResult<Boolean>? {
        val synchronousResult = delegate.getSynchronousResult(context, POST_NOTIFICATIONS)
        // A non-null result means the answer is known without showing a dialog. Null leaves the
        // manager untouched, and the launcher goes on to createIntent.
        return synchronousResult?.also { synchronousResult ->
            appNotificationSettingsManager.onNotificationPermissionChanged()
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        val result = delegate.parseResult(resultCode, intent)

        appNotificationSettingsManager.onNotificationPermissionChanged()
        return result
    }

    companion object {
        private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
    }
}
