/*
 * Defines how reader settings are read and changed. The StateFlow carries the current values. In
 * DefaultReaderSettingsRepository, each mutator saves its change and publishes it on that flow,
 * and the increase/decrease pairs step within fixed bounds.
 */
package se.synenia.media.reader.dialog.readersettings.storage

import kotlinx.coroutines.flow.StateFlow

import se.synenia.media.reader.model.AppDisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues

interface ReaderSettingsRepository {

  val settings: StateFlow<ReaderSettingsValues>

  fun setDisplayMode(displayMode: AppDisplayMode)

  fun increaseTextSizeFactor()

  fun decreaseTextSizeFactor()

  fun increaseLineWidth()

  fun decreaseLineWidth()

  fun increaseLineSpacing()

  fun decreaseLineSpacing()

  fun setFontIndex(index: Int)

  fun getFontIndex(): Int

  fun setTtsEnabled(enabled: Boolean)
}
