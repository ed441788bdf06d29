package se.synenia.media.reader.replica.screens.state

/** Applies the reducer to loaded states only; other states, or a null result, keep the current state. */
internal class PreviousIssueReducer(private val reducer: (ReplicaScreenState.Loaded) -> Any?) : (Any) -> Any {
    override fun invoke(state: Any): Any {
        // A null reducer result means no change, so the current state is kept instead of being
        // replaced by null.
        return if (state is ReplicaScreenState.Loaded) reducer.invoke(state) ?: state else state
    }
}
