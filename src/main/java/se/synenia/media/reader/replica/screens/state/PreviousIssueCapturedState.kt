package se.synenia.media.reader.replica.screens.state

/** Supplies the captured state to the sub-state container context of fetch-previous-issue. */
internal class PreviousIssueCapturedState(private val capturedState: Any?) : () -> Any? {
    /**
     * Returns the same captured value on every call, even if the container state has since
     * changed.
     */
    override fun invoke(): Any? = capturedState
}
