package se.synenia.media.reader.utils

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Parses the colour strings of the remote configuration ("#RRGGBB", "#AARRGGBB" or a colour name, as
 * [android.graphics.Color.parseColor] reads them). A null, blank or unparseable string gives no colour.
 */
object ColorParser {

    @JvmStatic
    @ColorInt
    fun parseColor(color: String?): Int? =
        color?.takeIf { it.isNotBlank() }?.let { runCatching { android.graphics.Color.parseColor(it.trim()) }.getOrNull() }

    @JvmStatic
    @ColorInt
    fun parseOrDefault(@ColorInt defaultColor: Int, color: String?): Int = parseColor(color) ?: defaultColor
}

@ColorInt
fun String?.toColorIntOrNull(): Int? = ColorParser.parseColor(this)

fun Context.isDarkMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

val Int.composeColor: Color
    get() = Color(this)

/**
 * The colour blended 15% towards black, as the status bar shade of a bar colour.
 */
@ColorInt
fun Int.darkColor(): Int = ColorUtils.blendARGB(this, android.graphics.Color.BLACK, 0.15f)
