/*
 * Handles the line-width decrease action inside an Orbit intent by passing it to the processor's
 * settings repository.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.Syntax

/**
 * Changes no state and posts no side effect itself.
 */
internal suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseLineWidth(
    processor: DefaultReaderSettingsActionProcessor,
) {
    // Only acts while the settings are loaded.
    runOn<ReaderSettingsState.Loaded> {
        processor.settingsRepository.decreaseLineWidth()
    }
}
