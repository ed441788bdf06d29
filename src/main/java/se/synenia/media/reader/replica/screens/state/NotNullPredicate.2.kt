package se.synenia.media.reader.replica.screens.state

/**
 * Keeps only non-null values, such as the Loaded states emitted by transformLoaded.
 */
object NotNullPredicate : kotlin.Function1<Any?, Boolean> {
    override fun invoke(it: Any?) = it != null
}
