/*
 * Turns an optional color code into a Compose Color by passing it, with a fallback color read from
 * a color resource, to ColorParser.parseOrDefault.
 */
package se.synenia.media.reader.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import se.synenia.media.reader.utils.ColorParser

@Composable
fun rememberParsedColor(colorCodeStr: String?, fallbackColorRes: () -> Int): Color {
    val localContext = LocalContext.current
    val configuration = LocalConfiguration.current
    // The color is recomputed only when the code string or the configuration changes. A theme or
    // configuration switch therefore re-reads the fallback color, but a new fallback lambda alone
    // does not.
    return remember(colorCodeStr, configuration) {
        Color(
            ColorParser.parseOrDefault(localContext.getColor(fallbackColorRes.invoke()), colorCodeStr)
        )
    }
}
