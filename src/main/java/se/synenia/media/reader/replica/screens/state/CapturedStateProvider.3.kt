/*
 * Function object that returns the same Loaded state on every call, freezing state reads.
 */
package se.synenia.media.reader.replica.screens.state

internal class CapturedStateProvider(private val capturedState: ReplicaScreenState.Loaded) :
    () -> ReplicaScreenState.Loaded {
    override fun invoke(): ReplicaScreenState.Loaded {
        return capturedState
    }
}
