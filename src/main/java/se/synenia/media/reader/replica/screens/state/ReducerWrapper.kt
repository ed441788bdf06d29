/*
 * Lifts a reducer over Loaded to one over any ReplicaScreenState.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

internal class ReducerWrapper(private val reducer: (Loaded) -> ReplicaScreenState) :
    (ReplicaScreenState) -> ReplicaScreenState {

    /**
     * A Loaded state is replaced by the reducer's result. Any other state is returned as is, so
     * the reduce changes nothing.
     */
    override fun invoke(state: ReplicaScreenState): ReplicaScreenState =
        (state as? Loaded)?.let { reducer(it) }
            ?: state
}
