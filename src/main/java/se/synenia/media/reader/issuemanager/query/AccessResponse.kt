package se.synenia.media.reader.issuemanager.query

/** Represents a response when making a query regarding whether the current user has access to
 * a digital publication or not.
 */
data class AccessResponse(val error: Throwable? = null) {
    /**
     * true if the access was successfully determined to be granted. It does NOT mean that
     * the user actually has access, only that the access request was successful, would have had
     * it actually been the case.
     */
    fun hasAccess(): Boolean {
        // Any non-null error counts as failure, so a default-constructed response always reports
        // access.
        return error == null
    }

    /**
     * true if the access was NOT successfully determined; an error occurred. Use
     * if a decision is made to block a certain action with regards to a publication if the
     * access check fails.
     */
    fun hasError(): Boolean {
        // Always the exact negation of hasAccess; exactly one of the two is true.
        return error != null
    }
}
