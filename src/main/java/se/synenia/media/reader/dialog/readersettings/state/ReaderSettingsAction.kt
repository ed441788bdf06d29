/*
 * Lists every event the reader settings dialog can send, as a sealed interface so that a `when`
 * over it can be checked for exhaustiveness. Init says whether the article reader is open, and the
 * other actions pick or step a single setting.
 */
package se.synenia.media.reader.dialog.readersettings.state

import se.synenia.media.reader.model.AppDisplayMode

sealed interface ReaderSettingsAction {
    data class Init(val isArticleReader: Boolean) : ReaderSettingsAction

    data class SelectFontByIndex(val index: Int) : ReaderSettingsAction
    /**
     * These step objects carry no amount, so step size and limits belong to whatever handles them.
     */
    data object IncreaseTextSize : ReaderSettingsAction
    data object DecreaseTextSize : ReaderSettingsAction
    data object IncreaseLineSpacing : ReaderSettingsAction
    data object DecreaseLineSpacing : ReaderSettingsAction
    data object IncreaseLineWidth : ReaderSettingsAction

    data object DecreaseLineWidth : ReaderSettingsAction
    data class SelectDisplayMode(val displayMode: AppDisplayMode) : ReaderSettingsAction
    data class SetTtsEnabled(val enabled: Boolean) : ReaderSettingsAction
}
