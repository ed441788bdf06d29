/*
 * Lets a reducer written for the loaded state run on any state; states that are not loaded, and
 * null results, leave the original state unchanged.
 */
package se.synenia.media.reader.dialog.readersettings.state

class TtsReducerWrapper(private val reducer: (ReaderSettingsState.Loaded) -> ReaderSettingsState?) :
    (ReaderSettingsState) -> ReaderSettingsState {
    override fun invoke(original: ReaderSettingsState): ReaderSettingsState {
        val typed = original as? ReaderSettingsState.Loaded ?: return original
        return reducer(typed) ?: original
    }
}
