/*
 * Always yields the one Loaded instance captured at construction, never a fresh read.
 */
package se.synenia.media.reader.replica.screens.state

class ProcessRunOnDefault15StateProvider(
    private val capturedState: ReplicaScreenState.Loaded,
) : () -> ReplicaScreenState.Loaded {
    override operator fun invoke(): ReplicaScreenState.Loaded = capturedState
}
