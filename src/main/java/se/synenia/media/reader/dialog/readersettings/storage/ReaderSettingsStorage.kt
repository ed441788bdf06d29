/*
 * Reads and writes each reader setting through its own getter and setter pair. Callers pass the
 * fallback on every read, so each caller chooses its own default.
 */
package se.synenia.media.reader.dialog.readersettings.storage

/**
 * Where the reader settings are kept; each getter returns [defaultValue] until a value is set.
 */
interface ReaderSettingsStorage {

  fun getDisplayModeIndex(defaultValue: Int): Int

  fun setDisplayModeIndex(index: Int)

  fun getTextSizeFactor(defaultValue: Float): Float

  fun setTextSizeFactor(textSizeFactor: Float)

  fun getLineWidth(defaultValue: Int): Int

  fun setLineWidth(lineWidth: Int)

  fun getLineSpacing(defaultValue: Float): Float

  fun setLineSpacing(lineSpacing: Float)

  fun isTtsEnabled(defaultValue: Boolean): Boolean

  fun setTtsEnabled(enabled: Boolean)
}
