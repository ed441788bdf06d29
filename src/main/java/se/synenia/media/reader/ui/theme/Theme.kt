/*
 * Builds the Compose theme for the reader UI. It picks a Material color scheme, following system
 * night mode only when dark mode is allowed, and merges it with colors resolved from a ThemeConfig
 * into PrenlyColors. It builds typography from the context's default font family. Both are
 * published through MaterialTheme and two static CompositionLocals. Prenly typography is derived
 * from MaterialTheme.typography, so it must be built inside the MaterialTheme block, and the
 * prenlyColors and prenlyTypography accessors only work beneath PrenlyTheme.
 */
package se.synenia.media.reader.ui.theme

import android.content.res.Configuration
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import se.synenia.media.reader.R
import se.synenia.media.reader.config.resolveColor
import se.synenia.media.reader.config.resolveColorNullable
import se.synenia.media.reader.ui.ThemeViewModel

/**
 * CompositionLocal carrying the custom theme colors.
 */
val LocalPrenlyColors = staticCompositionLocalOf<PrenlyColors> {
    // Reading this outside PrenlyTheme throws, because no default value exists.
    error("CompositionLocal LocalPrenlyColors not present")
}

/**
 * CompositionLocal carrying the theme-filtered typography.
 */
private val LocalPrenlyFonts = staticCompositionLocalOf<PrenlyTypography> {
    // Reached only if prenlyTypography is read outside PrenlyTheme.
    error("CompositionLocal PrenlyFonts not present")
}

/**
 * Root composable theme container for all Prenly UI.
 *
 *  - [PrenlyColors] are resolved from [config]; its Material color scheme is passed to
 *    MaterialTheme so content composables can use MaterialTheme.colorScheme.
 *  - When [darkMode] is true, the system night mode selects the dark Material color scheme.
 *  - Typography is built once per context and passed to MaterialTheme.
 *  - [PrenlyColors] and [PrenlyTypography] are provided to [content].
 */
@Composable
fun PrenlyTheme(
    config: ThemeConfig = ThemeViewModel.DefaultTheme,
    darkMode: Boolean = true,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current

    // Masks uiMode to its night bits, so other mode flags don't matter; with darkMode false the
    // light scheme is always used.
    val isDark = if (darkMode) (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES else false

    // Keyed on isDark, so the scheme is rebuilt only when night mode flips; the light scheme
    // overrides just three roles and keeps the other Material defaults.
    val materialColorScheme = remember(isDark) {
        if (isDark) darkColorScheme()
        else lightColorScheme(
            primary = Color(0xFF2376D8),
            secondary = Color(0xFF0D9184),
            tertiary = Color(0xFF648FDF)
        )
    }

    // Not remembered, so colors are re-resolved from config on every recomposition of PrenlyTheme.
    val colors = buildPrenlyColorScheme(config, materialColorScheme)

    // Keyed on context, so fonts are rebuilt only when the context instance changes.
    val typography = remember(context) {
        buildTypography(buildDefaultFontFamily(context))
    }

    MaterialTheme(
        colorScheme = colors.material,
        typography  = typography
    ) {
        // Read back from MaterialTheme rather than using typography directly, so Prenly fonts
        // follow whatever MaterialTheme actually exposes.
        val materialTypography = MaterialTheme.typography
        val prenlyTypography = remember(materialTypography) { buildPrenlyTypography(materialTypography) }

        CompositionLocalProvider(
            LocalPrenlyColors provides colors,
            LocalPrenlyFonts  provides prenlyTypography,
            content = content
        )
    }
}

@Composable
private fun buildPrenlyColorScheme(config: ThemeConfig, material: ColorScheme): PrenlyColors {
    val resolvedTopBarColor = config.topBarColors.topBarBackgroundColor.resolveColor()
    val context = LocalContext.current
    val resolvedTopBarTextColor = config.topBarColors.topBarTextColor.resolveColor()
    val resolvedTabBarColor = config.tabBarColors.tabBarBackgroundColor.resolveColor()
    val resolvedTabUnselectedTextColor = config.tabBarColors.tabBarUnselectedTextColor.resolveColor()
    val resolvedTabSelectedTextColor = config.tabBarColors.tabBarSelectedTextColor.resolveColor()
    // Issue cards reuse the top bar color darkened 15 percent, so they always stay tied to it.
    val resolvedIssueCardBackgroundColor = resolvedTopBarColor.darken()
    // Button colors stay nullable, so a missing config value reaches PrenlyColors as null instead
    // of a resolved color.
    val resolvedFilterButtonBackgroundColor = config.buttonColors.backgroundColor.resolveColorNullable()
    val resolvedFilterButtonTextColor = config.buttonColors.textColor.resolveColorNullable()
    val resolvedPodcastPremiumLabelBackgroundColor = config.podcastColors.premiumLabelBackgroundColor.resolveColor()
    val resolvedPodcastPremiumLabelTextColor = config.podcastColors.premiumLabelColor.resolveColor()

    val errorRounded = Color(0xFF666666)
    val errorBackground = Color(0xFF000000)
    val errorTextRounded = Color(0xFF797979)
    val errorTextBackground = Color(0xFF404040)
    // Comes from an app color resource via the context, not from config.
    val issueDownloadProgressColor = Color(context.getColor(R.color.issueDownloadProgress))

    // Arguments are positional, so their order must match the PrenlyColors constructor parameters
    // exactly.
    return PrenlyColors(
        resolvedTopBarColor,
        resolvedTopBarTextColor,
        resolvedTabBarColor,
        resolvedTabUnselectedTextColor,
        resolvedTabSelectedTextColor,
        resolvedIssueCardBackgroundColor,
        resolvedFilterButtonBackgroundColor,
        resolvedFilterButtonTextColor,
        resolvedPodcastPremiumLabelBackgroundColor,
        resolvedPodcastPremiumLabelTextColor,
        errorRounded,
        errorBackground,
        errorTextBackground,
        errorTextRounded,
        issueDownloadProgressColor,
        material = material
    )
}

/**
 * Blends this color towards black by [fraction].
 */
private fun Color.darken(fraction: Float = 0.15f): Color {
    // Linear blend per channel, alpha included; white at 0.15 gives 0.85 on each color channel,
    // and an opaque color stays opaque.
    return lerp(this, Color.Black, fraction)
}

/**
 * Convenience accessor for custom theme colors in any composable.
 */
val MaterialTheme.prenlyColors: PrenlyColors
    @Composable get() = LocalPrenlyColors.current

/**
 * Convenience accessor for theme fonts in any composable.
 */
val MaterialTheme.prenlyTypography: PrenlyTypography
    @Composable get() = LocalPrenlyFonts.current
