/*
 * Supplies the activity-scoped AppUpgradeManager for the start page by joining the shared base
 * behaviour with a replaying result flow and an activity-result launcher. Results from the Play
 * update flow reach that flow through the launcher callback, and the base class sees both through
 * these overrides.
 */
package se.synenia.media.reader.app.upgrade

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateManager
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import se.synenia.media.reader.activity.StartPageActivity

/**
 * Allows explicit control of Google Play automatic updates.
 */
@Scoped(binds = [AppUpgradeManager::class])
@Scope(StartPageActivity::class)
class SyneniaUpgradeManager(
    appUpdateManager: AppUpdateManager,
    lifecycleOwner: LifecycleOwner,
    activityResultCaller: ActivityResultCaller,
    stateStorage: AppUpgradeStateStorage
) : BaseAppUpgradeManager(
    appUpdateManager,
    lifecycleOwner,
    stateStorage,
) {
    /**
     * Default shared flow replaying the latest result until it is delivered.
     */
    override val resultFlow = defaultResultFlow()

    /**
     * Registered during construction, because Activity Result APIs require registration before the
     * caller reaches STARTED; each mapped result goes to resultFlow through tryEmit, which cannot
     * suspend inside this callback.
     */
    override val upgradeLauncher: ActivityResultLauncher<IntentSenderRequest> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            defaultUpdateResultListener(resultFlow::tryEmit)
        )
}
