/*
 * Finds the FragmentManager for the current Compose view and caches it per view, returning null
 * instead of throwing when none is found.
 */
package se.synenia.media.reader.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.fragment.app.FragmentManager

@Composable
fun rememberFragmentManager(): FragmentManager? {
    val view = LocalView.current
    return remember(view) {
        // Throws when the view has no fragment manager
        try {
            FragmentManager.findFragmentManager(view)
        } catch (e: Throwable) {
            null
        }
    }
}
