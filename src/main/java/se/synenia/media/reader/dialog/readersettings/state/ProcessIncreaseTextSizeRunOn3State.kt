/*
 * Supplies state reads from one loaded snapshot, returning the same instance on every call.
 */
package se.synenia.media.reader.dialog.readersettings.state

internal class ProcessIncreaseTextSizeRunOn3State(
    private val capturedState: ReaderSettingsState.Loaded,
) : () -> ReaderSettingsState.Loaded {
    override fun invoke(): ReaderSettingsState.Loaded = capturedState
}
