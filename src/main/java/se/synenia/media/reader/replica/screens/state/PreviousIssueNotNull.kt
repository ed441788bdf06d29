package se.synenia.media.reader.replica.screens.state

/** Lets only non-null sub-state values through. */
internal object PreviousIssueNotNull : (Any?) -> Boolean {
    /**
     * Null sub-state values are dropped here.
     */
    override fun invoke(p: Any?): Boolean = p != null
}
