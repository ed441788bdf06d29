/*
 * A zero-argument function object that holds any ReplicaScreenState, Loaded or not, fixed when it
 * is built.
 */
package se.synenia.media.reader.replica.screens.state

/**
 * Returns the captured state.
 */
private class CapturedStateProviderAlt(private val capturedState: ReplicaScreenState) :
    () -> ReplicaScreenState {

    override fun invoke() = capturedState
}
