package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

private class LoadedStateEmitter {
    /**
     * Emits the state only when it is Loaded and null otherwise; the result is true only for
     * Loaded.
     */
    suspend fun FlowCollector<ReplicaScreenState.Loaded?>.invoke(capturedState: Any): Boolean {
        return when (capturedState) {
            is ReplicaScreenState.Loaded -> {
                emit(capturedState)
                true
            }

            else -> {
                emit(null)
                false
            }
        }
    }
}
