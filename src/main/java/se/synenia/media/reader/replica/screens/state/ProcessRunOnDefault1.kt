/*
 * Emits the value as Loaded when it is one, returning true in that case.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ReplicaScreenState.Loaded?>.ProcessRunOnDefault1(value: Any?): Boolean {
    return if (value is ReplicaScreenState.Loaded) {
        emit(value)
        true
    } else {
        // Null input lands here too, so every call emits exactly once.
        emit(null)
        false
    }
}
