/*
 * Returns true whenever the given state value is not null.
 */
package se.synenia.media.reader.dialog.readersettings.state

object TtsNotNullPredicate : (Any?) -> Boolean {
    override fun invoke(state: Any?): Boolean = state != null
}
