/*
 * Keeps the licenses screen's Compose pieces as stored lambdas, so each use gets the same
 * instance: the top bar with a back button, the padded library list and the preview content.
 */
package se.synenia.media.reader.screens.settings.licenses.ui

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.view.PrenlyTopAppBar

internal object LicensesScreenComposables {
    val titleLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.license_topbar_text))
    }
    val actionIconLambda: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
    }
    /**
     * The back button's taps go through the back dispatcher, so registered back callbacks run
     * before the activity's default handling; with no dispatcher owner in the composition the
     * dispatcher is null and the button does nothing.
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
     * padding is the Scaffold's inner padding, applied so the list starts below the top bar.
     */
    val paddedLambda: @Composable (PaddingValues) -> Unit = { padding ->
        PrenlyLibrariesContainer(Modifier.fillMaxSize().padding(padding))
    }
    val previewLambda: @Composable () -> Unit = {
        LicensesScreen()
    }
}
