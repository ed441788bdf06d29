/*
 * Shows the app's library licenses: a Scaffold takes its top bar and body from
 * LicensesScreenComposables, and the body's PrenlyLibrariesContainer feeds parsed library metadata
 * to the aboutlibraries Material 3 list, colored by prenlyLibraryColors.
 */
package se.synenia.media.reader.screens.settings.licenses.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.ui.compose.LibraryColors
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer
import com.mikepenz.aboutlibraries.ui.compose.m3.chipColors
import com.mikepenz.aboutlibraries.ui.compose.m3.libraryColors
import com.mikepenz.aboutlibraries.util.withJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.synenia.media.reader.R
import se.synenia.media.reader.ui.theme.PrenlyColors
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors

@Composable
fun LicensesScreen() {
    Scaffold(
        topBar = LicensesScreenComposables.topAppBarLambda,
        content = LicensesScreenComposables.paddedLambda,
    )
}

@Composable
private fun LicensesScreenPreview() {
    PrenlyTheme(content = LicensesScreenComposables.previewLambda)
}

/**
 * arrivals is a raw resource id; it and the context are produceState keys, so changing either
 * restarts the load.
 */
@Composable
internal fun PrenlyLibrariesContainer(
    modifier: Modifier = Modifier,
    arrivals: Int = R.raw.aboutlibraries,
) {
    val context = LocalContext.current
    // Library metadata is loaded from the given raw resource
    // Null until the loader yields a value, so the container first receives no libraries.
    val libraries = produceState<Libs?>(null, context, arrivals) {
        // Parsing runs on Dispatchers.IO so reading the resource stays off the main thread.
        value = withContext(Dispatchers.IO) { Libs.Builder().withJson(context, arrivals).build() }
    }.value
    // The license dialog's confirm button uses the OK string from the base module.
    LibrariesContainer(
        libraries,
        modifier,
        colors = prenlyLibraryColors(),
        licenseDialogConfirmText = stringResource(se.synenia.media.reader.base.R.string.button_ok),
    )
}

@Composable
private fun prenlyLibraryColors(colors: PrenlyColors = MaterialTheme.prenlyColors): LibraryColors {
    // With neither button color set, chips get primary with its matching onPrimary text; a custom
    // background without a text color gets whatever contentColorFor returns for it.
    val backgroundColor = colors.buttonsBackgroundColor ?: MaterialTheme.colorScheme.primary
    val contentColor = colors.buttonsTextColor ?: contentColorFor(backgroundColor)
    val licenseChipColors = LibraryDefaults.chipColors(backgroundColor, contentColor)
    // Only the license chips take button colors; the list keeps the theme background and
    // onBackground.
    return LibraryDefaults.libraryColors(
        backgroundColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
        licenseChipColors = licenseChipColors,
    )
}
