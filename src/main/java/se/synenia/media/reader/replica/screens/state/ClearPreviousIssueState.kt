/*
 * Returns a copy of a loaded screen state with the previous-issue fetching flag cleared.
 */
package se.synenia.media.reader.replica.screens.state

internal object ClearPreviousIssueState : (ReplicaScreenState.Loaded) -> ReplicaScreenState {
    override fun invoke(state: ReplicaScreenState.Loaded): ReplicaScreenState =
        state.copy(isFetchingPreviousIssue = false)
}
