/*
 * Shows the refresh indicator during the app config fetch and for one second after it. The finally
 * block clears the indicator even on error or cancellation.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun refreshAppConfigWithIndicator(
    startPageViewModel: StartPageViewModel,
    isRefreshing: MutableState<Boolean>
) {
    isRefreshing.value = true
    try {
        startPageViewModel.fetchAppConfig(true)
        delay(1.seconds)
    } finally {
        isRefreshing.value = false
    }
}
