/*
 * Opens the force login screen from the application context when the user manager says it should
 * be shown; otherwise does nothing.
 */
package se.synenia.media.reader.launchflow.steps

import android.app.Application
import se.synenia.media.reader.forcelogin.ForceLoginActivity
import se.synenia.media.reader.usermanager.UserManager
import org.koin.core.annotation.Factory

@Factory(binds = [ForceLoginStep::class])
class ForceLoginStep(
    private val application: Application
) : Step() {
    /**
     * Keeps the inherited minimum state of STARTED, since no override is given.
     */
    override suspend fun execute() {
        if (UserManager.shouldShowForceLogin()) {
            ForceLoginActivity.showForceLogin(application)
        }
    }
}
