@file:JvmName("AppUpgradeManagerKt")

package se.synenia.media.reader.app.upgrade

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Requests a flexible upgrade if one is available. Additionally, if a flexible upgrade
 * has previously been requested, but not completed, the request is made again
 * each time the lifecycle owner is started.
 *
 * Result is notified to [listener] once available.
 */
@JvmOverloads
fun AppUpgradeManager.requestFlexibleUpgrade(
    lifecycleOwner: LifecycleOwner,
    listener: (AppUpgradeManager.Result) -> Unit = { }
) {
    // Launched in the lifecycle scope, so the whole loop stops when the owner is destroyed.
    lifecycleOwner.lifecycleScope.launch {
        // The block is cancelled on each stop and rerun on each start, so a pending request is
        // made again and the listener can be called many times.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            listener(requireFlexibleUpgrade())
        }
    }
}

/**
 * Requests a flexible upgrade if one is available, and suspends coroutine until result
 * is available.
 */
suspend fun AppUpgradeManager.requireFlexibleUpgrade() = suspendCancellableCoroutine { block ->
    requestFlexibleUpgrade {
        // Resuming a second time throws, so the manager must report each request once only.
        block.resume(it)
    }
    // Cancelling the waiting coroutine also cancels the manager's request, so a stopped lifecycle
    // does not leave it running.
    block.invokeOnCancellation {
        cancel()
    }
}

/**
 * Requests an immediate upgrade if one is available, and suspends coroutine until result
 * is available.
 */
suspend fun AppUpgradeManager.requireImmediateUpgrade() = suspendCancellableCoroutine { block ->
    requestImmediateUpdate {
        block.resume(it)
    }
    block.invokeOnCancellation {
        cancel()
    }
}
