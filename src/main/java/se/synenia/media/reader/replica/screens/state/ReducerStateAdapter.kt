package se.synenia.media.reader.replica.screens.state

/** Applies the sub state reducer when the state is loaded, otherwise keeps the state unchanged. */
class ReducerStateAdapter(private val reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState?) :
    (ReplicaScreenState) -> ReplicaScreenState {
    override fun invoke(state: ReplicaScreenState): ReplicaScreenState {
        // A null result from the reducer also keeps the original state.
        return (state as? ReplicaScreenState.Loaded)?.let { reducer(it) } ?: state
    }
}
