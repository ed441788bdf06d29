/*
 * A predicate that is true for any state value that is not null.
 */
package se.synenia.media.reader.dialog.readersettings.state

object ProcessDecreaseRunOnNotNull : (Any?) -> Boolean {
    override fun invoke(state: Any?): Boolean = state != null
}
