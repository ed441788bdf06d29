package se.synenia.media.reader.launchflow

/**
 * Key selector telling whether a state is present.
 */
internal object NonNullFilter {
    /**
     * Used as a key, so a change only counts when a state appears or disappears.
     */
    operator fun invoke(state: Any?): Boolean = state != null
}
