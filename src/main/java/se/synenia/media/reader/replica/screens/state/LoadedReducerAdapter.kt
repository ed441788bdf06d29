/*
 * Lifts a Loaded-only reducer to any screen state; non-Loaded input, or a null reducer result,
 * returns the input unchanged.
 */
package se.synenia.media.reader.replica.screens.state

class LoadedReducerAdapter(
    private val reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState?
) : kotlin.Function1<ReplicaScreenState, ReplicaScreenState> {
    override fun invoke(state: ReplicaScreenState): ReplicaScreenState = (state as? ReplicaScreenState.Loaded)?.let { loaded ->
        reducer(loaded) ?: state
    } ?: state
}
