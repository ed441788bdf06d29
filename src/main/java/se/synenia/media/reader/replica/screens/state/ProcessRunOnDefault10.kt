/*
 * Re-emits a Loaded value and returns true; any other value, null included, emits null and returns
 * false.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ReplicaScreenState.Loaded?>.ProcessRunOnDefault10(value: Any?): Boolean {
    return if (value is ReplicaScreenState.Loaded) {
        emit(value)
        true
    } else {
        emit(null)
        false
    }
}
