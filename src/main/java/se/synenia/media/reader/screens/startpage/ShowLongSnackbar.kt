/*
 * Shows the message in a long-duration snackbar and suspends until the snackbar is dismissed or
 * times out.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun showLongSnackbar(
    snackbarHostState: SnackbarHostState,
    message: String
) {
    snackbarHostState.showSnackbar(
        message = message,
        duration = SnackbarDuration.Long
    )
}
