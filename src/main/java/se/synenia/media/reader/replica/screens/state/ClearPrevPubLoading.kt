/*
 * Reducer that returns a copy of the loaded state with prevPubLoading set to false, ending a
 * previous-issue fetch.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.IntentContext

internal object ClearPrevPubLoading : (IntentContext<ReplicaScreenState.Loaded>) -> ReplicaScreenState {
    override fun invoke(context: IntentContext<ReplicaScreenState.Loaded>): ReplicaScreenState {
        return context.state.copy(prevPubLoading = false)
    }
}
