/*
 * Supplies a fixed Loaded snapshot as a state getter, and every call returns the same captured
 * instance.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

internal class CapturedStateProvider(private val capturedState: Loaded) :
    () -> Loaded {
    override fun invoke(): Loaded {
        return capturedState
    }
}
