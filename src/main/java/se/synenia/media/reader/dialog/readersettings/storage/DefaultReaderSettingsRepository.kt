/*
 * Keeps the reader's display settings in a StateFlow and saves each change. Construction first
 * resets an out-of-range font index, then builds the first ReaderSettingsValues from
 * ReaderSettingsStorage, Preferences and the app variant's TTS default, and only then exposes the
 * flow. Every mutator writes the new value to storage before it updates the flow with copy, so the
 * two stay in step. The step methods read the current value back from storage, clamp it and write
 * it again. Text size moves along a fixed, sorted table of factors, line width moves in whole
 * percent and line spacing in tenths.
 */
package se.synenia.media.reader.dialog.readersettings.storage

import android.content.Context

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import org.koin.core.annotation.Single

import se.synenia.media.reader.model.AppDisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.utils.ArticleFonts
import se.synenia.media.reader.utils.Preferences

import timber.log.Timber
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

@Single
class DefaultReaderSettingsRepository(
  context: Context,
  private val storage: ReaderSettingsStorage,
  private val appVariantConfig: AppVariantConfig
) : ReaderSettingsRepository {

  /**
   * Only the application context is kept, so this singleton holds no reference to whatever
   * Activity or other context was passed in.
   */
  private val context = context.applicationContext

  /**
   * Assigned in the later init block because _values must exist first. Property initializers and
   * init blocks run in declaration order.
   */
  override val settings: StateFlow<ReaderSettingsValues>

  /**
   * Runs before _values is built, so the first typeface is read with an index that is already
   * valid. For example, a stored index 5 with 3 available fonts is reset to 0.
   */
  init {
    var fontCount = 0
    // Only the count is needed here, and the returned array is recycled right after reading it.
    ArticleFonts.getFontFamilyIds(context).apply {
      fontCount = length()
      recycle()
    }

    // Reset a stored font index that is out of range
    getFontIndex().let { fontIndex ->
      if (fontIndex < 0 || fontIndex >= fontCount) Preferences.setFontIndex(0)
    }

  }

  /**
   * Line width is stored as an integer percent and published as a fraction, so 80 becomes 0.8.
   * When no typeface exists for the index, the app's default typeface is used.
   */
  private val _values = MutableStateFlow(
    ReaderSettingsValues(
      getTextSizeFactor(),
      getLineSpacing(),
      getLineWidth().toFloat().div(100F),
      getDisplayMode(),
      isTtsEnabled(),
      ArticleFonts.getTypeface(context, getFontIndex())
        ?: context.getPrenlyTypeface()
    )

  )

  init {
    settings  = _values.asStateFlow()
  }


  /**
   * An index with no typeface is logged and ignored, which leaves both the stored index and the
   * flow unchanged.
   */
  override fun setFontIndex(index: Int) {
    val typeface = ArticleFonts.getTypeface(context, index)
    if (typeface == null) {
      Timber.w("No typeface for font index %d", index)
      return
    }
    Preferences.setFontIndex(index)

    _values.update { it.copy(typeface = typeface) }
  }

  override fun getFontIndex(): Int {
    return Preferences.getFontIndex()
  }

  override fun setTtsEnabled(enabled: Boolean) {
    storage.setTtsEnabled(enabled)

    _values.update { it.copy(isTtsEnabled = enabled) }
  }

  override fun setDisplayMode(displayMode: AppDisplayMode) {
    storage.setDisplayModeIndex(displayMode.index)

    _values.update { it.copy(displayMode = displayMode) }
  }

  /**
   * The stored factor may lie between table entries, so it is first snapped to the nearest one,
   * and stepping stops at the table ends. For example, a stored 1.2 snaps to index 11 (1.27) and
   * increases to index 12 (1.45).
   */
  override fun increaseTextSizeFactor() {
    val currentFactorIndex = getClosestTextSizeFactorIndex(getTextSizeFactor())
    setTextSizeFactorByIndex(min(textSizesFactor.size - 1, currentFactorIndex + 1))
  }

  override fun decreaseTextSizeFactor() {
    val currentFactorIndex = getClosestTextSizeFactorIndex(getTextSizeFactor())
    setTextSizeFactorByIndex(max(0, currentFactorIndex - 1))
  }

  override fun increaseLineWidth() {
    setLineWidth(LINE_WIDTH_STEP)
  }

  override fun decreaseLineWidth() {
    setLineWidth(-LINE_WIDTH_STEP)
  }

  override fun increaseLineSpacing() {
    setLineSpacing(LINE_SPACING_STEP)
  }

  override fun decreaseLineSpacing() {
    setLineSpacing(-LINE_SPACING_STEP)
  }

  /**
   * An unknown stored index makes fromIndex return null, and the mode then falls back to NORMAL.
   */
  private fun getDisplayMode(): AppDisplayMode {
    return AppDisplayMode.fromIndex(
        storage.getDisplayModeIndex(AppDisplayMode.NORMAL.index)
    ) ?: AppDisplayMode.NORMAL
  }

  private fun isTtsEnabled(): Boolean {
    return storage.isTtsEnabled(appVariantConfig.isTtsEnabledByDefault)
  }

  private fun getTextSizeFactor(): Float {
    return storage.getTextSizeFactor(textSizesFactor[TEXT_SIZE_FACTOR_DEFAULT_INDEX])
  }

  private fun getLineWidth(): Int {
    return storage.getLineWidth(LINE_WIDTH_DEFAULT)
  }

  private fun getLineSpacing(): Float {
    return storage.getLineSpacing(LINE_SPACING_DEFAULT)
  }

  private fun setTextSizeFactorByIndex(index: Int) {
    val factor = textSizesFactor[index]
    storage.setTextSizeFactor(factor)

    _values.update { it.copy(textSizeFactor = factor) }
  }

  /**
   * Reads the current width back from storage, adds the signed step and clamps the result to
   * 10..100 percent. For example, 100 + 5 stays 100, and 80 - 5 gives 75, which is published as
   * 0.75.
   */
  private fun setLineWidth(step: Int) {
    val value = (getLineWidth() + step).coerceIn(LINE_WIDTH_MIN, LINE_WIDTH_MAX)
    storage.setLineWidth(value)

    _values.update { it.copy(lineWidth = value / 100f) }
  }

  /**
   * Follows the same pattern as setLineWidth within 1.0..3.0. The step is a float, so repeated
   * steps can build up small rounding errors in the stored value.
   */
  private fun setLineSpacing(step: Float) {
    val value = (getLineSpacing() + step).coerceIn(LINE_SPACING_MIN, LINE_SPACING_MAX)
    storage.setLineSpacing(value)

    _values.update { it.copy(lineSpacing = value) }
  }

  companion object {

    private const val LINE_WIDTH_DEFAULT = 80
    private const val LINE_WIDTH_STEP = 5
    private const val LINE_WIDTH_MIN = 10
    private const val LINE_WIDTH_MAX = 100
    private const val LINE_SPACING_STEP = .1f
    private const val LINE_SPACING_MIN = 1f
    private const val LINE_SPACING_MAX = 3F
    private const val LINE_SPACING_DEFAULT = 1f
    /**
     * Index of the 1.0 entry in textSizesFactor, used when no factor is stored.
     */
    private const val TEXT_SIZE_FACTOR_DEFAULT_INDEX = 9

    /**
     * Must stay sorted in ascending order, because getClosestTextSizeFactorIndex binary-searches
     * it.
     */
    private val textSizesFactor = floatArrayOf(
      0.36F,
      0.41F,
      0.45F,
      0.5F,
      0.54F,
      0.64F,
      0.73F,
      0.82F,
      0.91F,
      1.0F,
      1.09F,
      1.27F,
      1.45F,
      1.64F,
      1.82F,
      2.09F,
      2.36F,
      2.64F,
      2.91F,
      3.27F,
      3.64F,
      4.09F,
      4.54F,
      5.0F,
      5.45F,
      6.36F,
      7.27F,
      8.18F,
      9.09F
    )

    // Binary search for the entry of the sorted table nearest to the given factor
    private fun getClosestTextSizeFactorIndex(textSizeFactor: Float): Int {
      var minIndex = 0
      var maxIndex = textSizesFactor.size - 1
      // Narrows to two adjacent indices that bracket the factor and returns early on an exact
      // match. A value beyond either end ends up at indices 0 and 1, or at the last two.
      while (minIndex < maxIndex - 1) {
        val mid = (minIndex + maxIndex) / 2
        if (textSizeFactor < textSizesFactor[mid]) maxIndex = mid
        else if (textSizeFactor > textSizesFactor[mid]) minIndex = mid
        else return mid
      }
      // Picks the nearer of the two neighbours, and a tie goes to the higher one. For example, 1.2
      // ends between 1.09 and 1.27 and returns 11, because 0.07 < 0.11.
      if (abs(textSizeFactor - textSizesFactor[minIndex]) < abs(textSizeFactor - textSizesFactor[maxIndex])) return minIndex
      return maxIndex
    }
  }
}
