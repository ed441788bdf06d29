package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

/**
 * Emits the captured state if it is loaded, otherwise emits null. Returns whether the state was loaded.
 */
private class LoadedStateEmitter() {
    suspend operator fun invoke(collector: FlowCollector<ReplicaScreenState?>, capturedState: ReplicaScreenState?): Boolean {

        // Only a Loaded state is emitted as itself, and any other state, including null, is
        // emitted as null.
        if (capturedState is Loaded) {
            collector.emit(capturedState)
            return true
        }
        collector.emit(null)
        return false
    }
}
