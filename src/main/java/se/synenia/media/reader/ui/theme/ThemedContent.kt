package se.synenia.media.reader.ui.theme

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import se.synenia.media.reader.ui.ThemeViewModel
import se.synenia.prenly.domain.model.color.ThemeConfig
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

/**
 * Observes [ThemeViewModel] for the current theme config and sets up [PrenlyTheme]
 * with it before rendering content.
 */
@Composable
private fun PrenlyThemedContent(config: ThemeConfig?, content: @Composable () -> Unit) {
    val viewModel = koinViewModel<ThemeViewModel>()
    // Collected as state so the whole theme recomposes whenever the view model emits a new config.
    val collectedConfig by viewModel.themeConfig.collectAsState()
    // Dark mode support is an app-wide setting; when false PrenlyTheme always uses light colors.
    val sessionStore: AppVariantConfig = koinInject()
    PrenlyTheme(collectedConfig, sessionStore.supportsDarkMode, content)
}

/**
 * Sets the activity's Compose content with the Prenly theme and theme config observation.
 */
fun ComponentActivity.setPrenlyContent(
    overrideThemeConfig: ThemeConfig? = null,
    content: @Composable () -> Unit
) {
    // Wrapping at the root gives every composable in this activity the theme locals.
    setContent {
        PrenlyThemedContent(overrideThemeConfig, content)
    }
}

/**
 * Sets this [ComposeView]'s content with the Prenly theme and theme config observation.
 */
fun ComposeView.setPrenlyContent(
    overrideThemeConfig: ThemeConfig? = null,
    content: @Composable () -> Unit
) {
    // Each ComposeView is its own composition, so it needs its own theme wrapper to read the
    // locals.
    setContent {
        PrenlyThemedContent(overrideThemeConfig, content)
    }
}
