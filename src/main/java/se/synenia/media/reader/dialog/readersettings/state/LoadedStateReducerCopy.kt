package se.synenia.media.reader.dialog.readersettings.state

/**
 * Fully checks that the current state is still [ReaderSettingsState.Loaded] and if it is, reduces with it.
 */
internal class LoadedStateReducerCopy(
    private val reducer: ReaderSettingsState.Loaded.() -> ReaderSettingsState.Loaded?
) : (ReaderSettingsState) -> ReaderSettingsState {
    override fun invoke(state: ReaderSettingsState): ReaderSettingsState {
        // Non-Loaded states pass through unchanged, and a reducer returning null keeps the current
        // state instead of clearing it.
        return (state as? ReaderSettingsState.Loaded)?.let(reducer)
            ?: state
    }
}
