/*
 * A function object that is true for any non-null ReplicaScreenState, whether Loaded or not.
 */
package se.synenia.media.reader.replica.screens.state

private object NonNullPredicateA : (ReplicaScreenState?) -> Boolean {
    override operator fun invoke(capturedState: ReplicaScreenState?): Boolean =
        capturedState != null
}
