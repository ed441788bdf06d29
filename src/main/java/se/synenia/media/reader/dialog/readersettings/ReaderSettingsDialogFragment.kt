/*
 * Shows the reader settings as a dialog whose inflated layout root hosts Compose content. onCreate
 * applies a theme overlay, onCreateDialog pins the window to the top centre of the screen, and
 * onViewCreated binds the layout and renders the settings composable. Its callbacks open the TTS
 * info modal, launch voice selection in a new activity, or dismiss the dialog. The composable is
 * also told whether the host activity is an ArticleReaderActivity.
 */
package se.synenia.media.reader.dialog.readersettings

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment

import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.databinding.DialogReaderSettingsBinding
import se.synenia.media.reader.dialog.TtsModalDialog
import se.synenia.media.reader.dialog.readersettings.ui.ReaderSettingsDialog
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity
import se.synenia.media.reader.ui.theme.setPrenlyContent

class ReaderSettingsDialogFragment : DialogFragment(R.layout.dialog_reader_settings) {

    companion object {
        @JvmStatic
        fun newInstance(): ReaderSettingsDialogFragment {
            return ReaderSettingsDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is built, which is why it runs
        // here and not in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Dialog_ReaderSettings)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogCreate = super.onCreateDialog(savedInstanceState)
        // The window can be null, in which case the safe call skips the gravity change and the
        // dialog keeps its default placement.
        dialogCreate.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        return dialogCreate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogReaderSettingsBinding.bind(view)
        with(binding.root) {
            // The composition is released as soon as the root view leaves the window, which
            // happens when the dialog is closed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setPrenlyContent {
                // activity is null when the fragment is detached, and the is check then yields
                // false.
                val isTtsEnabled = activity is ArticleReaderActivity
                ReaderSettingsDialog(
                    isArticleReader = isTtsEnabled,
                    onInfoClick = { TtsModalDialog().show(requireActivity()) },
                    onSelectVoice = {
                        startActivity(Intent(requireContext(), VoiceSelectActivity::class.java))
                    },
                    onHelpClicked = { dismiss() }
                )
            }
        }
    }
}
