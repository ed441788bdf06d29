/*
 * Wraps a fixed Loaded state as a function returning it on each call.
 */
package se.synenia.media.reader.replica.screens.state

class CapturedStateProvider(private val capturedState: ReplicaScreenState.Loaded) : kotlin.Function0<ReplicaScreenState.Loaded> {
    override operator fun invoke(): ReplicaScreenState.Loaded = capturedState
}
