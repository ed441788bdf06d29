package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.flow.FlowCollector

/** Emits the state while it is loaded; otherwise emits null and stops. */
internal suspend fun transformPreviousIssue(collector: FlowCollector<Any?>, v: Any?): Boolean =
    if (v is ReplicaScreenState.Loaded) {
        collector.emit(v)
        true
    } else {
        // The null is emitted before stopping so collectors see that the loaded state has ended.
        collector.emit(null)
        false
    }
