package se.synenia.media.reader.replica.screens.state

/**
 * Makes state reads inside a sub state syntax see a snapshot rather than the live container state.
 */
class CapturedStateProvider(private val capturedState: ReplicaScreenState) : () -> ReplicaScreenState {
    override fun invoke(): ReplicaScreenState {
        return capturedState  // Always returns the same captured state of the outer scope
    }
}
