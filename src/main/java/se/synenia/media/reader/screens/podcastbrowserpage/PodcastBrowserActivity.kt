/*
 * Hosts the podcast browser page fragment above an audio player view, and lets that fragment show
 * or hide the player through AudioPlayerHost. onCreate inflates the binding, wires the player to
 * the injected AudioPlayerViewModel, sets the content view and then adds the fragment. The
 * lateinit binding must therefore exist before showAudioPlayer or hideAudioPlayer runs.
 */
package se.synenia.media.reader.screens.podcastbrowserpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import org.koin.android.ext.android.inject
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.BaseFragmentActivity
import se.synenia.media.reader.audio.AudioPlayerHost
import se.synenia.media.reader.audio.setupAudioPlayer
import se.synenia.media.reader.audio.setupBackPressHandling
import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.databinding.ActivityPodcastBrowserPageBinding

class PodcastBrowserActivity : BaseFragmentActivity(),
    AudioPlayerHost
{
    private val audioPlayerViewModel: AudioPlayerViewModel by inject()
    lateinit var binding: ActivityPodcastBrowserPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPodcastBrowserPageBinding.inflate(layoutInflater)
        binding.audioPlayer.setupAudioPlayer(this, this, audioPlayerViewModel)
        setContentView(binding.root)

        val fragment = PodcastBrowserPageFragment.newInstance().apply {
            // Replaces the bundle built by newInstance, so the fragment gets only the back-button
            // flag and no title.
            arguments = bundleOf(PodcastBrowserPageFragment.ARG_SHOW_BACK_BUTTON to true)
        }

        // After recreation the fragment manager restores the earlier fragment into this container,
        // and adding one unconditionally would stack a second copy.
        if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) == null) {
            supportFragmentManager.commit {
                add(R.id.fragment_container, fragment)
            }
        }

        binding.audioPlayer.setupAudioPlayer(this, audioPlayerViewModel)
        binding.audioPlayer.setupBackPressHandling(this)
    }

    override fun showAudioPlayer() {
        binding.audioPlayer.animateAppear()
    }

    override fun hideAudioPlayer() {
        binding.audioPlayer.animateHide()
    }

    companion object {
        /**
         * Plain explicit intent with no extras.
         */
        fun podcastBrowserIntent(
            context: Context
        ): Intent {
            return Intent(context, PodcastBrowserActivity::class.java)
        }
    }
}
