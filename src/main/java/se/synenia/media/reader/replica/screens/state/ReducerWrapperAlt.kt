/*
 * A block-bodied counterpart of ReducerWrapper with the same behaviour.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.state.ReplicaScreenState.Loaded

private class ReducerWrapperAlt(private val reducer: (Loaded) -> ReplicaScreenState) :
    (ReplicaScreenState) -> ReplicaScreenState {

    override fun invoke(state: ReplicaScreenState): ReplicaScreenState {

        // A state that is not Loaded skips the reducer and comes back unchanged. A Loaded one is
        // replaced by the reducer's output.
        return (state as? Loaded)?.let { reducer(it) }
            ?: state
    }
}
