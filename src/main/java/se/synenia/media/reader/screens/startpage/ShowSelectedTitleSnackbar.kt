/*
 * Fills the title-selected string resource with the given name and shows it in a snackbar with the
 * default duration, suspending until it goes away.
 */
package se.synenia.media.reader.screens.startpage

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import se.synenia.media.reader.base.R

internal suspend fun showSelectedTitleSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context,
    name: String
) {
    val msg = context.getString(
        R.string.snackbar_title_selected,
        name
    )
    snackbarHostState.showSnackbar(msg)
}
