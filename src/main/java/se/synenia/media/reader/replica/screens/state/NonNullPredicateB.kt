/*
 * Same test as NonNullPredicateA: true for every non-null state, false only for null.
 */
package se.synenia.media.reader.replica.screens.state

private object NonNullPredicateB : (ReplicaScreenState?) -> Boolean {
    override operator fun invoke(capturedState: ReplicaScreenState?): Boolean =
        capturedState != null
}
