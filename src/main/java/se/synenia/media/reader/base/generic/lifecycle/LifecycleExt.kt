/*
 * Ties a coroutine to a lifecycle state: it waits for the state, runs the block once, and is
 * cancelled when the state is left.
 */
package se.synenia.media.reader.base.generic.lifecycle

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Runs [block] in [scope] once this lifecycle is at least [state], and cancels it when the
 * lifecycle drops below [state]. The returned job completes when the block ends; a failure of the
 * block is left to the job's completion handlers.
 */
fun Lifecycle.whileStateAtLeast(
    state: Lifecycle.State,
    scope: CoroutineScope,
    block: suspend CoroutineScope.() -> Unit,
): Job = scope.launch(CoroutineExceptionHandler { _, _ -> }) {
    currentStateFlow.first { it.isAtLeast(state) }
    val job = coroutineContext.job
    // A child of this coroutine, so cancelling the job also ends the watcher.
    val watcher = launch {
        currentStateFlow.first { !it.isAtLeast(state) }
        job.cancel(CancellationException("Lifecycle dropped below $state"))
    }
    try {
        block()
    } finally {
        // A parent waits for its children, so without this the job would not complete until the
        // lifecycle dropped.
        watcher.cancel()
    }
}
