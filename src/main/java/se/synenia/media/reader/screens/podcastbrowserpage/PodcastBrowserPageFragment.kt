/*
 * Shows the podcast browser as Compose content inside a fragment, reading its title and
 * back-button flag from the fragment arguments. The composition collects state from the
 * Koin-provided PodcastBrowserViewModel and forwards media-player visibility to the hosting
 * activity when that activity implements AudioPlayerHost. It then passes the view model and both
 * arguments to PodcastBrowserScreen.
 */
package se.synenia.media.reader.screens.podcastbrowserpage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.koin.compose.viewmodel.koinViewModel
import se.synenia.media.reader.audio.AudioPlayerHost
import se.synenia.media.reader.screens.podcastbrowserpage.view.PodcastBrowserScreen
import se.synenia.media.reader.ui.theme.setPrenlyContent

class PodcastBrowserPageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setPrenlyContent {
                val viewModel: PodcastBrowserViewModel = koinViewModel()
                val state by viewModel.state.collectAsState()

                // Activities that don't implement AudioPlayerHost skip player visibility entirely.
                val audioPlayerHost = activity as? AudioPlayerHost
                if (audioPlayerHost != null) {
                    val showMediaPlayer = state.showMediaPlayer
                    // Keyed on the flag, so the host is called once on first composition and again
                    // only when the value flips, not on every recomposition.
                    LaunchedEffect(showMediaPlayer) {
                        if (state.showMediaPlayer) {
                            audioPlayerHost.showAudioPlayer()
                        } else {
                            audioPlayerHost.hideAudioPlayer()
                        }
                    }
                }

                // requireArguments throws if no bundle was set, so create the fragment through
                // newInstance or set its arguments first; a missing key yields false.
                val showBackButton = remember {
                    requireArguments().getBoolean(ARG_SHOW_BACK_BUTTON, false)
                }

                // Null when no label was passed or the bundle lacks the key.
                val title = remember {
                    requireArguments().getString(ARG_TITLE_STRING)
                }

                PodcastBrowserScreen(
                    viewModel = viewModel,
                    showBackButton = showBackButton,
                    title = title,
                )
            }
        }
    }

    companion object {
        private const val ARG_TITLE_STRING = "ARG_TITLE_STRING"
        const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"

        fun newInstance(
            fragmentLabel: String? = null,
            showBackButton: Boolean = false,
        ): PodcastBrowserPageFragment {
            return PodcastBrowserPageFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE_STRING to fragmentLabel,
                    ARG_SHOW_BACK_BUTTON to showBackButton
                )
            }
        }
    }
}
