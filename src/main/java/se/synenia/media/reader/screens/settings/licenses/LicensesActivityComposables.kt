/*
 * Holds the activity's root composable as one stored lambda that renders LicensesScreen.
 */
package se.synenia.media.reader.screens.settings.licenses

import androidx.compose.runtime.Composable
import se.synenia.media.reader.screens.settings.licenses.ui.LicensesScreen

internal object LicensesActivityComposables {
    val licensesContentLambda: @Composable () -> Unit = {
        LicensesScreen()
    }
}
