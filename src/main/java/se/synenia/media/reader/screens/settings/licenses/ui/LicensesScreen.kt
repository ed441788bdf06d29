package se.synenia.media.reader.screens.settings.licenses.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import se.synenia.media.reader.R
import se.synenia.media.reader.ui.theme.PrenlyColors
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors
import unnamed.ColorTokens
import unnamed.LibrariesContainer
import unnamed.LibrariesLoader
import unnamed.LibraryColors
import unnamed.LibraryDefaults
import unnamed.MaterialTheme
import unnamed.Modifier
import unnamed.Scaffold
import unnamed.colorFromToken
import unnamed.contentColorFor
import unnamed.libraryPadding
import unnamed.produceValue
import unnamed.stringResource

@Composable
fun LicensesScreen() {
    Scaffold(
        topBar = LicensesScreenComposables.topAppBarLambda,
        content = LicensesScreenComposables.paddedLambda,
    )
}

/**
 * Wraps the screen in PrenlyTheme because prenlyLibraryColors reads theme colours.
 */
@Composable
private fun LicensesScreenPreview() {
    PrenlyTheme(content = LicensesScreenComposables.previewLambda)
}

@Composable
internal fun PrenlyLibrariesContainer(
    modifier: Modifier = Modifier,
    arrivals: Int = R.raw.aboutlibraries,
) {
    val context = LocalContext.current
    // Library metadata is loaded from the given raw resource
    val loader = remember(context, arrivals) { LibrariesLoader(context, arrivals, null, 2) }
    // Null until the loader yields a value, so the container first receives no libraries.
    val libraries = produceValue(loader, null).value
    LibrariesContainer(
        libraries,
        modifier,
        null,
        null,
        null,
        false,
        true,
        false,
        false,
        null,
        prenlyLibraryColors(),
        null,
        null,
        libraryPadding(3923),
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        stringResource(se.synenia.media.reader.base.R.string.button_ok),
    )
}

/**
 * Chips use the branded button colours when set, else the theme primary with its matching content
 * colour; page colours come from the fixed background and content tokens.
 */
@Composable
private fun prenlyLibraryColors(colors: PrenlyColors = MaterialTheme.prenlyColors): LibraryColors {
    val backgroundColor = colors.buttonsBackgroundColor ?: MaterialTheme.colorScheme.primary
    val contentColor = colors.buttonsTextColor ?: contentColorFor(backgroundColor)
    val licenseChipColors = LibraryDefaults.chipColors(backgroundColor, contentColor)
    return LibraryDefaults.libraryColors(
        backgroundColor = colorFromToken(ColorTokens.BACKGROUND),
        contentColor = colorFromToken(ColorTokens.CONTENT),
        licenseChipColors = licenseChipColors,
    )
}
