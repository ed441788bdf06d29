/*
 * Applies the wrapped reducer only when the state is Loaded; any other state is returned as-is.
 */
package se.synenia.media.reader.replica.screens.state

internal class ReducerAdapter(private val reducer: (ReplicaScreenState.Loaded) -> ReplicaScreenState) :
    (ReplicaScreenState) -> ReplicaScreenState {
    override fun invoke(state: ReplicaScreenState): ReplicaScreenState {
        return (state as? ReplicaScreenState.Loaded)?.let(reducer) ?: state
    }
}
