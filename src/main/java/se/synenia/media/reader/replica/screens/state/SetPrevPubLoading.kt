/*
 * Reducer that copies the loaded state with prevPubLoading set to true, marking a previous-issue
 * fetch as in progress.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.IntentContext

internal object SetPrevPubLoading : (IntentContext<ReplicaScreenState.Loaded>) -> ReplicaScreenState {
    override fun invoke(context: IntentContext<ReplicaScreenState.Loaded>): ReplicaScreenState {
        return context.state.copy(prevPubLoading = true)
    }
}
