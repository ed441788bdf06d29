/*
 * Streams the shared player state to the bridge while the lifecycle owner is at least STARTED.
 * Each distinct change is wrapped in an OnPlayerStateChanged event, and streaming stops once the
 * bridge leaves the logged-in state.
 */
package se.synenia.media.reader.web

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.flowWithLifecycle

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import se.synenia.media.reader.audio.PlayerStateHolder

internal suspend fun JavascriptBridge.collectPlayerState(lifecycleOwner: LifecycleOwner) {
    PlayerStateHolder.playerState
        .asFlow()
        .flowWithLifecycle(lifecycleOwner.lifecycle)
        .onEach {
            // Throwing here ends this collection the first time a state arrives while the bridge
            // is not logged in.
            if (this@collectPlayerState.state != HostState.LOGGED_IN) {
                throw CancellationException()
            }
        }
        .map { OnPlayerStateChanged(it) }
        .distinctUntilChanged()
        .onEach {
            this@collectPlayerState.onPlayerStateCollected(it)
        }
        .catch {
            Log.w(TAG_NAME, "@onPlayerStateCollected", it)
        }
        .collect()
}
