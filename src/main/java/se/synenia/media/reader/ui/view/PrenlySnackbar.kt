/*
 * Provides a snackbar and a snackbar host whose default colours come from the app theme's snackbar
 * background and text colours. The host renders each SnackbarData from its state through
 * PrenlySnackbar unless another snackbar lambda is passed.
 */
package se.synenia.media.reader.ui.view

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import se.synenia.media.reader.ui.theme.prenlyColors

/**
 * Action and dismiss content colours default to contentColor, so overriding only contentColor
 * recolours them too, while actionColor keeps the Material default.
 */
@Composable
fun PrenlySnackbar(
    snackbarData: SnackbarData,
    modifier: Modifier = Modifier,
    actionOnNewLine: Boolean = false,
    shape: Shape = SnackbarDefaults.shape,
    containerColor: Color = MaterialTheme.prenlyColors.snackbarBackgroundColor,
    contentColor: Color = MaterialTheme.prenlyColors.snackbarTextColor,
    actionColor: Color = SnackbarDefaults.actionColor,
    actionContentColor: Color = contentColor,
    dismissActionContentColor: Color = contentColor,
) {
    // Arguments are passed by position, so their order must match Snackbar's parameter order;
    // reordering them here would silently swap colours of the same type.
    Snackbar(
        snackbarData,
        modifier,
        actionOnNewLine,
        shape,
        containerColor,
        contentColor,
        actionColor,
        actionContentColor,
        dismissActionContentColor
    )
}

@Composable
fun PrenlySnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    snackbar: @Composable (SnackbarData) -> Unit = { PrenlySnackbar(snackbarData = it) },
) {
    SnackbarHost(hostState, modifier, snackbar)
}
