/*
 * Builds or updates the reader-settings state inside an Orbit reduce, using the stored values, the
 * font selection and whether text-to-speech is available. The font index is read from the settings
 * repository and clamped to the list of available fonts. A Loading state is replaced by a new
 * Loaded state. An existing Loaded state is copied with the new values, and its font list, TTS row
 * flag and voice-page flag stay as they were.
 */
package se.synenia.media.reader.dialog.readersettings.state

import org.orbitmvi.orbit.syntax.Syntax

import se.synenia.media.reader.model.ReaderSettingsValues
import unnamed.FontSelection

internal suspend fun DefaultReaderSettingsActionProcessor.applyFontsAndTts(
    values: ReaderSettingsValues,
    fontSelection: FontSelection,
    availableFonts: List<ReaderSettingsState.Loaded.AvailableFont>,
    syntax: Syntax<ReaderSettingsState, ReaderSettingsSideEffect>,
    ttsAvailable: Boolean,
) {
    // availableFonts must not be empty, because coerceIn throws on an empty range; with 3 fonts, a
    // stored index of 7 becomes 2 and -1 becomes 0.
    val resolvedFontIndex = settingsRepository.getFontIndex()
        .coerceIn(availableFonts.indices)

    syntax.reduce {
        // The state is read inside reduce, so the branch follows the container's current state
        // rather than one captured earlier.
        when (val current = state) {
            is ReaderSettingsState.Loaded -> current.copy(
                textSize = getTextSizeValue(values),
                lineSpacing = getLineSpacingValue(values),
                lineWidth = getLineWidthValue(values),
                displayMode = values.displayMode,
                fontIndex = resolvedFontIndex,
                ttsEnabled = ttsAvailable && values.isTtsEnabled,
                voiceId = fontSelection.voiceId,
            )
            // ttsEnabled needs both availability and the stored flag, while showTtsRow follows
            // availability alone, so the row can appear switched off.
            ReaderSettingsState.Loading -> ReaderSettingsState.Loaded(
                textSize = getTextSizeValue(values),
                lineSpacing = getLineSpacingValue(values),
                lineWidth = getLineWidthValue(values),
                displayMode = values.displayMode,
                availableFonts = availableFonts,
                fontIndex = resolvedFontIndex,
                ttsEnabled = ttsAvailable && values.isTtsEnabled,
                showTtsRow = ttsAvailable,
                voiceId = fontSelection.voiceId,
                showVoiceSelectPage = appVariantConfig.showVoiceSelectPage,
            )
        }
    }
}
