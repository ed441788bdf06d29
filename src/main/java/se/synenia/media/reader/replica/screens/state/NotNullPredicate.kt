/*
 * Returns true for any non-null argument and false for null.
 */
package se.synenia.media.reader.replica.screens.state

private object NotNullPredicate {
    operator fun invoke(capturedState: Any?): Boolean {
        return capturedState != null
    }
}
