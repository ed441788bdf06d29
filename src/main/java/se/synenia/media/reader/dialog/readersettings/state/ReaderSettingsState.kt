/*
 * Models the settings dialog as either Loading, with no values yet, or Loaded, an immutable data
 * snapshot of every displayed setting that compares by value and is updated through copy.
 */
package se.synenia.media.reader.dialog.readersettings.state

import androidx.compose.ui.text.font.FontFamily
import se.synenia.media.reader.model.AppDisplayMode
import se.synenia.tts.Voice

sealed interface ReaderSettingsState {
    data object Loading: ReaderSettingsState
    /**
     * Only ttsVoice and showVoiceSelectPage have defaults, so every other setting must be
     * supplied.
     */
    data class Loaded(
        val textSize: Int,
        val lineSpacing: Int,
        val lineWidth: Int,
        val displayMode: AppDisplayMode,
        val fonts: List<AvailableFont>,
        val currentFontIndex: Int,
        val ttsEnabled: Boolean,
        val ttsAvailable: Boolean,
        val ttsVoice: Voice? = null,
        val showVoiceSelectPage: Boolean = false
    ) : ReaderSettingsState {
        /**
         * Pairs a display name with the Compose FontFamily used to render it.
         */
        data class AvailableFont(val name: String, val fontFamily: FontFamily)
    }
}
