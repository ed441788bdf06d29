/*
 * Handles the text-size decrease action inside an Orbit intent by passing it to the processor's
 * settings repository.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseTextSize(
    processor: DefaultReaderSettingsActionProcessor,
) {
    // Only acts while the settings are loaded.
    runOn<ReaderSettingsState.Loaded> {
        // The repository adjusts a text size factor rather than a fixed size.
        processor.settingsRepository.decreaseTextSizeFactor()
    }
}
