package se.synenia.media.reader.screens.settings.licenses.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.view.PrenlyTopAppBar
import unnamed.Icon
import unnamed.IconButton
import unnamed.LocalOnBackPressedDispatcherOwner
import unnamed.Modifier
import unnamed.PaddingValues
import unnamed.Text
import unnamed.arrowBackIcon
import unnamed.stringResource

internal object LicensesScreenComposables {
    val titleLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.license_topbar_text))
    }
    val actionIconLambda: @Composable () -> Unit = {
        Icon(arrowBackIcon, null)
    }
    /**
     * The back arrow sends through the activity's back dispatcher, so it acts like the system back
     * button; with no dispatcher owner the tap does nothing.
     */
    val topAppBarLambda: @Composable () -> Unit = {
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        PrenlyTopAppBar(
            title = LicensesScreenComposables.titleLambda,
            navigationIcon = {
                IconButton(
                    onClick = { backDispatcher?.onBackPressed() },
                    content = LicensesScreenComposables.actionIconLambda
                )
            }
        )
    }
    /**
     * Applies the Scaffold's inner padding so the list is not drawn under the top bar.
     */
    val paddedLambda: @Composable (PaddingValues) -> Unit = { padding ->
        PrenlyLibrariesContainer(Modifier.fillMaxSize().padding(padding))
    }
    /**
     * Content for the preview composable in LicensesScreen, which wraps it in PrenlyTheme.
     */
    val previewLambda: @Composable () -> Unit = {
        LicensesScreen()
    }
}
