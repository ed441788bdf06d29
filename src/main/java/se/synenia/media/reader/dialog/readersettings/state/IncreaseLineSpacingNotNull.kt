/*
 * Predicate that is true for any value except null.
 */
package se.synenia.media.reader.dialog.readersettings.state

object IncreaseLineSpacingNotNull : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value != null
}
