package se.synenia.media.reader.replica.screens.state

// Applies the reducer only when the state is Loaded; any other state passes through unchanged.
class ProcessRunOnDefault15Reducer(
    private val reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState.Loaded,
) : (ReplicaScreenState) -> ReplicaScreenState {
    /**
     * Reducer output is used only for Loaded states; other states are returned as the same
     * instance.
     */
    override fun invoke(
        state: ReplicaScreenState
    ): ReplicaScreenState {
        return (state as? ReplicaScreenState.Loaded)?.let { loadedState ->
            reducer(loadedState)
        } ?: state
    }
}
