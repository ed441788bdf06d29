/*
 * Runs Google Play in-app updates in flexible or immediate mode and reports results to a listener.
 * Each request launches one coroutine that first cancels and waits for the previous request. It
 * then runs two children: one collects the Play update flow, filters it through a mode-specific
 * `map` and starts or completes the update; the other delivers `resultFlow` values to the
 * listener. The flexible path reads and writes an ask-once flag in `stateStorage`, and subclasses
 * supply the launcher and the shared flow.
 */
package se.synenia.media.reader.app.upgrade

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.isFlexibleUpdateAllowed
import com.google.android.play.core.ktx.isImmediateUpdateAllowed
import com.google.android.play.core.ktx.requestUpdateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseAppUpgradeManager(
    private val appUpdateManager: AppUpdateManager,
    private val lifecycleOwner: LifecycleOwner,
    private val stateStorage: AppUpgradeStateStorage,
    private val coroutineScope: CoroutineScope = lifecycleOwner.lifecycleScope
) : AppUpgradeManager {

    /**
     * Job of the latest request. A new request replaces it, and `cancel()` clears it.
     */
    private var upgradeJob: Job? = null

    abstract val upgradeLauncher: ActivityResultLauncher<IntentSenderRequest>

    /**
     * Feeds the listener of the current request. Null values are skipped, and the replay cache is
     * cleared after each delivery.
     */
    abstract val resultFlow: MutableSharedFlow<AppUpgradeManager.Result?>

    override fun requestFlexibleUpgrade() {
        super.requestFlexibleUpgrade()
    }

    override fun requestFlexibleUpgrade(listener: (AppUpgradeManager.Result) -> Unit) {
        Timber.tag("AppUpgradeManager").d("Flexible upgrade requested")
        requestUpgrade {
            startUpgradeFlow(
                map = { result ->
                    if (result is AppUpdateResult.Available) {
                        val updateInfo = result.updateInfo
                        // A null staleness becomes `Int.MAX_VALUE`, so unknown staleness always
                        // passes the age check. For example, 3 days gives 3 < 7 and the prompt is
                        // skipped, while null passes if the flag is unset and flexible updates are
                        // allowed.
                        val stalenessDays = updateInfo.clientVersionStalenessDays() ?: Int.MAX_VALUE
                        Timber.tag("AppUpgradeManager").d("Update available")
                        // Ask only once, and only after the installed version has been stale for a while
                        if (stateStorage.stateFlow.value.hasAskedFlexibleUpdate ||
                            !updateInfo.isFlexibleUpdateAllowed ||
                            stalenessDays < DAYS_FOR_FLEXIBLE_UPDATE
                        ) {
                            Timber.tag("AppUpgradeManager").d("Flexible upgrade skipped")
                            AppUpdateResult.NotAvailable
                        } else {
                            // Passing `Available` on reaches `onAvailable`, which stores the asked
                            // flag before starting. Later requests are skipped even if the start
                            // returns false.
                            result
                        }
                    } else {
                        result
                    }
                },
                onAvailable = { available ->
                    stateStorage.update { it.copy(hasAskedFlexibleUpdate = true) }
                    if (available.startFlexibleUpdate(upgradeLauncher)) {
                        Timber.tag("AppUpgradeManager").d("Flexible upgrade started")
                    }
                },
                onDownloaded = { downloaded ->
                    downloaded.completeUpdate()
                },
                resultListener = listener,
            )
        }
    }

    override fun requestImmediateUpdate() {
        super.requestImmediateUpdate()
    }

    override fun requestImmediateUpdate(listener: (AppUpgradeManager.Result) -> Unit) {
        Timber.tag("AppUpgradeManager").d("Immediate update requested")
        requestUpgrade {
            startUpgradeFlow(
                map = { result ->
                    if (result is AppUpdateResult.Available) {
                        Timber.tag("AppUpgradeManager").d("Update available")
                        // Unlike the flexible path, there is no staleness check and no ask-once
                        // flag, so every allowed `Available` starts the flow.
                        if (result.updateInfo.isImmediateUpdateAllowed) {
                            result
                        } else {
                            Timber.tag("AppUpgradeManager").d("Immediate update not allowed")
                            AppUpdateResult.NotAvailable
                        }
                    } else {
                        result
                    }
                },
                onAvailable = { available ->
                    if (available.startImmediateUpdate(upgradeLauncher)) {
                        Timber.tag("AppUpgradeManager").d("Immediate update started")
                    }
                },
                resultListener = listener,
            )
        }
    }

    override fun cancel() {
        upgradeJob?.cancel()
        // Nulling the field means the next `requestUpgrade` has no earlier job to wait for.
        upgradeJob = null
    }

    private fun requestUpgrade(block: suspend CoroutineScope.() -> Unit) {
        // The previous job is captured before the field is overwritten, so the new coroutine can
        // cancel it. Joining ensures the old collectors are gone before new ones subscribe to
        // `resultFlow`, so one result never reaches two listeners.
        val activeUpgradeJob = upgradeJob
        upgradeJob = coroutineScope.launch {
            try {
                activeUpgradeJob?.cancelAndJoin()
                block()
            } finally {
                // Runs on both normal completion and cancellation.
                Timber.tag("AppUpgradeManager").d("Upgrade request finished")
            }
        }
    }

    private suspend fun startUpgradeFlow(
        map: suspend (AppUpdateResult) -> AppUpdateResult = { it },
        onAvailable: suspend (AppUpdateResult.Available) -> Unit = {},
        onDownloaded: suspend (AppUpdateResult.Downloaded) -> Unit = {},
        resultListener: (AppUpgradeManager.Result) -> Unit = {},
    ) {
        // `coroutineScope` waits for both children. Collecting a shared flow never ends on its
        // own, so this call returns only when the job is cancelled by `cancel()` or by the next
        // request.
        coroutineScope {
            launch {
                try {
                    resultFlow.filterNotNull().collect { result ->
                        // Deliver results only while the owner is at least started
                        lifecycleOwner.lifecycle.withStarted {
                            // `withStarted` suspends until the lifecycle is at least STARTED.
                            // Clearing the replay cache then stops a later collector from
                            // receiving this same result again.
                            resultFlow.resetReplayCache()
                            resultListener(result)
                        }
                    }
                } finally {
                    Timber.tag("AppUpgradeManager").d("Result collection finished")
                }
            }

            launch {
                try {
                    appUpdateManager.requestUpdateFlow()
                        .catch { e ->
                            Timber.tag("AppUpgradeManager").w(e, "Update check failed")
                            // Errors from Play become `NotAvailable`. This value still passes
                            // through `map`, ends the flow in `transformWhile`, and is reported to
                            // the listener.
                            emit(AppUpdateResult.NotAvailable)
                        }
                        .transformWhile { result ->
                            emit(map(result))
                            // Stop once the update is downloaded or there is nothing to update
                            result !is AppUpdateResult.Downloaded && result !is AppUpdateResult.NotAvailable
                        }
                        .collectLatest { result ->
                            when (result) {
                                is AppUpdateResult.Available -> {
                                    Timber.tag("AppUpgradeManager").d("Update available")
                                    // `collectLatest` cancels this handler if a newer result
                                    // arrives while it is still suspended.
                                    onAvailable(result)
                                }
                                is AppUpdateResult.Downloaded -> {
                                    Timber.tag("AppUpgradeManager").d("Update downloaded")
                                    // The immediate path keeps the default no-op here, so only the
                                    // flexible path calls `completeUpdate`.
                                    onDownloaded(result)
                                }
                                is AppUpdateResult.InProgress -> {
                                    Timber.tag("AppUpgradeManager").d("Update in progress")
                                }
                                AppUpdateResult.NotAvailable -> {
                                    Timber.tag("AppUpgradeManager").d("Update not available")
                                    // Within this class, this is the only emission to
                                    // `resultFlow`. `Available`, `Downloaded` and `InProgress` are
                                    // not reported to the listener from here.
                                    resultFlow.emit(AppUpgradeManager.Result.NotAvailable)
                                }
                            }
                        }
                } finally {
                    Timber.tag("AppUpgradeManager").d("Update flow finished")
                }
            }
        }
    }

    companion object {
        /**
         * Minimum staleness, in days, compared with `clientVersionStalenessDays` before a flexible
         * update is offered.
         */
        private const val DAYS_FOR_FLEXIBLE_UPDATE = 7
    }
}
