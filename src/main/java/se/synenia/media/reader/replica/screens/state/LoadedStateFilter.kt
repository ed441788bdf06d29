package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state when it is loaded and returns true; otherwise emits null and returns false.
 */
class LoadedStateFilter {
    /**
     * The Boolean lets callers stop on a non-loaded state, while the null emission still tells
     * collectors the loaded state is gone.
     */
    suspend operator fun invoke(collector: FlowCollector<ReplicaScreenState.Loaded?>, state: ReplicaScreenState): Boolean {
        return if (state is ReplicaScreenState.Loaded) {
            collector.emit(state)
            true
        } else {
            collector.emit(null)
            false
        }
    }
}
