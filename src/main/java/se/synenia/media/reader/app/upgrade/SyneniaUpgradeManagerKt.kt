/*
 * Builds the pieces that both AppUpgradeManager variants share: a replaying result flow, a
 * callback that turns update-flow result codes into Result values, and a Compose helper that
 * assembles a manager from injected dependencies. Launcher callbacks emit their mapped results
 * into the flow, which the manager exposes through its overrides.
 */
@file:JvmName("SyneniaUpgradeManagerKt")

package se.synenia.media.reader.app.upgrade

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.ActivityResult as InstallActivityResult
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.compose.koinInject
import timber.log.Timber

private const val TAG = "AppUpgradeManager"

/**
 * Keeps the latest result until it is delivered, so tryEmit from the launcher callback succeeds.
 */
internal fun defaultResultFlow() = MutableSharedFlow<AppUpgradeManager.Result?>(replay = 1)

/**
 * RESULT_OK maps to Upgraded, RESULT_CANCELED maps to Cancelled and the Play Core failure code
 * maps to Failed; any other code is only logged, so the listener is not called and nothing is
 * emitted.
 */
internal fun defaultUpdateResultListener(resultListener: (AppUpgradeManager.Result) -> Unit = { }) = { result: ActivityResult ->
    when (result.resultCode) {
        Activity.RESULT_OK -> {
            Timber.tag(TAG).i("Upgrade completed")
            resultListener(AppUpgradeManager.Result.Upgraded)
        }

        Activity.RESULT_CANCELED -> {
            Timber.tag(TAG).i("Upgrade canceled by user")
            resultListener(AppUpgradeManager.Result.Cancelled)
        }

        InstallActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
            Timber.tag(TAG).e("Upgrade failed")
            resultListener(AppUpgradeManager.Result.Failed)
        }

        else -> {
            Timber.tag(TAG).w("Result code ${result.resultCode} not implemented")
        }
    }
}

/**
 * Because this remember is keyed, the same manager is returned across recompositions until one of
 * its inputs changes, and then a new one is built.
 */
@Composable
fun rememberAppUpgradeManager(): AppUpgradeManager {
    val appUpdateManager = koinInject<AppUpdateManager>()
    val stateStorage = koinInject<AppUpgradeStateStorage>()
    val lifecycle = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // This is remembered so that the callback given to the launcher keeps emitting into one flow
    // on every recomposition.
    val resultFlow = remember { defaultResultFlow() }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        defaultUpdateResultListener(resultFlow::tryEmit)
    )
    return remember(
        appUpdateManager,
        lifecycle,
        stateStorage,
        coroutineScope,
        resultFlow,
        launcher
    ) {
        // Unlike the Koin-scoped class, this passes the composition's coroutine scope, so any work
        // launched in it is cancelled when the composable leaves composition.
        object : BaseAppUpgradeManager(
            appUpdateManager,
            lifecycle,
            stateStorage,
            coroutineScope
        ) {
            override val resultFlow = resultFlow

            override val upgradeLauncher = launcher
        }
    }
}
