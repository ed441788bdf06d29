/*
 * Saves reader settings as separate keys in the app's default SharedPreferences. Each getter
 * returns the caller's default when its key is absent. Each setter writes one key with apply(),
 * which updates the in-memory values at once and writes to disk in the background, so an immediate
 * read sees the new value.
 */
package se.synenia.media.reader.dialog.readersettings.storage

import android.content.Context
import android.preference.PreferenceManager

import org.koin.core.annotation.Single

@Single
class DefaultReaderSettingsStorage(
  context: Context
) : ReaderSettingsStorage {
  /**
   * The default preferences file is shared across the app, so these key names must not clash with
   * keys stored there by other code.
   */
  private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

  override fun getDisplayModeIndex(defaultValue: Int): Int {
    return prefs.getInt(SETTING_DISPLAY_MODE_INDEX, defaultValue)
  }

  override fun setDisplayModeIndex(index: Int) {
    prefs.edit()
      .putInt(SETTING_DISPLAY_MODE_INDEX, index)
      .apply()
  }

  override fun getTextSizeFactor(defaultValue: Float): Float {
    return prefs.getFloat(SETTING_TEXT_SIZE_FACTOR, defaultValue)
  }

  override fun setTextSizeFactor(textSizeFactor: Float) {
    prefs.edit()
      .putFloat(SETTING_TEXT_SIZE_FACTOR, textSizeFactor)
      .apply()
  }

  override fun getLineWidth(defaultValue: Int): Int {
    return prefs.getInt(SETTING_LINE_WIDTH, defaultValue)
  }

  override fun setLineWidth(lineWidth: Int) {
    prefs.edit()
      .putInt(SETTING_LINE_WIDTH, lineWidth)
      .apply()
  }

  override fun getLineSpacing(defaultValue: Float): Float {
    return prefs.getFloat(SETTING_LINE_SPACING, defaultValue)
  }

  override fun setLineSpacing(lineSpacing: Float) {
    prefs.edit()
      .putFloat(SETTING_LINE_SPACING, lineSpacing)
      .apply()
  }

  override fun isTtsEnabled(defaultValue: Boolean): Boolean {
    return prefs.getBoolean(SETTING_TTSENABLED, defaultValue)
  }

  override fun setTtsEnabled(enabled: Boolean) {
    prefs.edit()
      .putBoolean(SETTING_TTSENABLED, enabled)
      .apply()
  }

  companion object {
    /**
     * Renaming a key orphans values already saved under the old name, and reads then fall back to
     * their defaults.
     */
    private const val SETTING_DISPLAY_MODE_INDEX = "display_mode_index"
    private const val SETTING_TEXT_SIZE_FACTOR = "text_size_factor"
    private const val SETTING_LINE_WIDTH = "line_width"
    private const val SETTING_LINE_SPACING = "line_spacing"
    private const val SETTING_TTSENABLED = "tts_enabled"
    private const val SETTING_FONT = "font"
    private const val SETTING_TEXT_SIZE = "text_size"
  }
}
