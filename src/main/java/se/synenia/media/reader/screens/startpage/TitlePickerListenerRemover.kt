/*
 * Serves as the cleanup for a DisposableEffect. When the effect leaves, it unregisters the
 * fragment attach listener and clears the title-selected listener on a picker dialog that is
 * already showing.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog

internal class TitlePickerListenerRemover(
    private val fragmentManager: FragmentManager,
    private val onFragmentAttachListener: FragmentOnAttachListener
) : DisposableEffectResult {
    override fun dispose() {
        fragmentManager.removeFragmentOnAttachListener(onFragmentAttachListener)
        // Remove listener from existing dialog if it's already showing
        (fragmentManager.findFragmentByTag("user_title_picker") as? UserTitlePickerDialog)
            ?.setOnTitleSelectedListener(null)
    }
}
