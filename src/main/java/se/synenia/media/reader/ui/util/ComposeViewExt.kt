package se.synenia.media.reader.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import org.koin.androidx.compose.KoinAndroidContext

/**
 * Sets the [Composable] content of the view inside the Koin Android context.
 *
 * This acts as a drop-in replacement for [ComposeView.setContent] when using
 * the Koin Compose extension. The provided [content] Composable will be
 * wrapped within a [KoinAndroidContext] to ensure that Koin's dependency
 * injection utilities are properly available throughout the Composable
 * hierarchy.
 *
 * Example usage:
 * ```
 * composeView.setContentWithKoin {
 *     val api = koinInject<MyApi>()
 *     MyComposableScreen(api)
 * }
 * ```
 *
 * @param content The Composable content to display inside the view.
 */
fun ComposeView.setContentWithKoin(
    content: @Composable () -> Unit,
) {
    // Every call replaces the previous content, as with setContent.
    setContent {
        // Koin lookups made inside content resolve against the Android Koin context provided here.
        KoinAndroidContext {
            content()
        }
    }
}
