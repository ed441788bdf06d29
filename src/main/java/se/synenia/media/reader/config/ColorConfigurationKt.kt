/*
 * Compose versions of the colour resolution. Dark mode is read from the night bits of
 * LocalConfiguration, and the parsed colour is remembered per selected string, so recomposition
 * does not parse it again.
 */
@file:JvmName("ColorConfigurationKt")

package se.synenia.media.reader.config

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import se.synenia.media.reader.utils.toColorIntOrNull

@Composable
fun ColorConfiguration.resolveColor(): Color {
    // When resolveColorNullable gives null, the colour comes from the fallback resource.
    return resolveColorNullable() ?: colorResource(id = defaultColorResource)
}

@Composable
fun ColorConfiguration.resolveColorNullable(): Color? {
    val isDarkMode = LocalConfiguration.current.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    val colorHex = if (isDarkMode) {
        darkColor
    } else {
        lightColor
    }

    return remember(colorHex) {
        colorHex.toColorIntOrNull()
    }?.let {
        Color(it)
    }
}

/**
 * This is not composable. It delegates to the Context-based resolveColor, so it can be called
 * outside composition.
 */
fun ColorConfiguration.resolvedComposeColor(context: Context): Color {
    return resolveColor(context).let { Color(it) }
}
