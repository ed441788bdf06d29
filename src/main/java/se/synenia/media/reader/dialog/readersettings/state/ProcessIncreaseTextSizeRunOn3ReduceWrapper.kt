package se.synenia.media.reader.dialog.readersettings.state

/**
 * Applies the reducer only while the state is loaded; any other state is kept unchanged.
 */
internal class ProcessIncreaseTextSizeRunOn3ReduceWrapper(
    private val reducer: (ReaderSettingsState.Loaded) -> ReaderSettingsState,
) : (ReaderSettingsState) -> ReaderSettingsState {
    override fun invoke(state: ReaderSettingsState): ReaderSettingsState {
        // A reducer that reached the container after the state left Loaded becomes a no-op that
        // returns the state unchanged.
        return (state as? ReaderSettingsState.Loaded)?.let(reducer) ?: state
    }
}
