package se.synenia.media.reader.dialog.readersettings.state

/**
 * Always supplies the [ReaderSettingsState.Loaded] state captured when it was created,
 * ignoring any later changes to the current state.
 */
internal class CapturedStateProvider(
    private val capturedState: ReaderSettingsState.Loaded
) : () -> ReaderSettingsState.Loaded {
    /**
     * Returns the same instance on every call, even after the container state has moved on.
     */
    override fun invoke(): ReaderSettingsState.Loaded {
        return capturedState
    }
}
