/*
 * Predicate that passes only non-null Loaded states.
 */
package se.synenia.media.reader.replica.screens.state

object NonNullFilter : (ReplicaScreenState.Loaded?) -> Boolean {
    override fun invoke(state: ReplicaScreenState.Loaded?): Boolean {
        return state != null
    }
}
