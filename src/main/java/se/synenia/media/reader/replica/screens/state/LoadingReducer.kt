/*
 * Reducer that replaces any current state with Loading, whatever context is passed in.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal object LoadingReducer : (SimpleContext<ReplicaScreenState>) -> ReplicaScreenState {
    override fun invoke(reduce: SimpleContext<ReplicaScreenState>): ReplicaScreenState = ReplicaScreenState.Loading
}
