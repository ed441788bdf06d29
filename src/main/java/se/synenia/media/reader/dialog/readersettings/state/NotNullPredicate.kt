/*
 * Returns true only for a non-null Loaded state, false for null.
 */
package se.synenia.media.reader.dialog.readersettings.state

private object NotNullPredicate : (ReaderSettingsState.Loaded?) -> Boolean {
    override fun invoke(it: ReaderSettingsState.Loaded?): Boolean =
        it != null
}
