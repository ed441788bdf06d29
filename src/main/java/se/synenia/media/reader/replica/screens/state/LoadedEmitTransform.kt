/*
 * Emits a Loaded value as is, else null, returning true only for Loaded.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.transformLoaded(value: Any?): Boolean = when (value) {
    is ReplicaScreenState.Loaded -> { emit(value); true }
    else -> { emit(null); false }
}
