/*
 * Returns the R.bool.isTablet boolean resource, resolved against the current context's
 * configuration.
 */
package se.synenia.media.reader.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import se.synenia.media.reader.R

@Composable
fun isWideScreen(): Boolean {
    return LocalContext.current.resources.getBoolean(R.bool.isTablet)
}
