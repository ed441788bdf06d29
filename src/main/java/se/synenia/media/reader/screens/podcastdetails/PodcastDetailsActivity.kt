/*
 * Shows a podcast's details in Compose above an audio player view, and hands the login,
 * authorization and purchase calls it receives to one shared LoginPurchaseLifecycleManager.
 * onCreate reads PodcastDetailsArgs from the intent and closes the screen if they are absent. It
 * then builds the view model from those args and shows or hides the player as the view model's
 * showMediaPlayer flag changes. The companion builds launch intents that store the args under
 * ARG_PODCAST, which onCreate reads back.
 */
package se.synenia.media.reader.screens.podcastdetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.IntentCompat
import org.koin.android.ext.android.inject
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import se.synenia.media.reader.activity.BaseFragmentActivity
import se.synenia.media.reader.activity.LoginPurchaseLifecycleManager
import se.synenia.media.reader.audio.AudioPlayerHost
import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.audio.setupAudioPlayer
import se.synenia.media.reader.audio.setupBackPressHandling
import se.synenia.media.reader.databinding.ActivityComposeAudioPlayerBinding
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.media.reader.screens.podcastdetails.view.PodcastDetailsScreen
import se.synenia.media.reader.ui.theme.setPrenlyContent
import se.synenia.prenly.domain.model.IssueIdentifier
import com.android.billingclient.api.ProductDetails

class PodcastDetailsActivity : BaseFragmentActivity(),
    AuthorizationHostActivity,
    AudioPlayerHost {

    private val audioPlayerViewModel by inject<AudioPlayerViewModel>()

    lateinit var binding: ActivityComposeAudioPlayerBinding
    /**
     * Built when the activity is constructed, so it is handed activityResultRegistry before
     * onCreate runs; it receives lifecycle events only after it is added as an observer in
     * onCreate.
     */
    private val loginLifecycleManager = LoginPurchaseLifecycleManager(this, this, activityResultRegistry)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val podcastDetailsArgs = IntentCompat.getParcelableExtra(intent, ARG_PODCAST, PodcastDetailsArgs::class.java)
        // Without args there is nothing to show, so the activity closes before inflating, and
        // binding is never assigned on this path.
        if (podcastDetailsArgs == null) {
            finish()
            return
        }

        lifecycle.addObserver(loginLifecycleManager)

        binding = ActivityComposeAudioPlayerBinding.inflate(layoutInflater)

        binding.composeView.setPrenlyContent {
            // parametersOf hands the args to the Koin view model definition; koinViewModel returns
            // the same instance on each recomposition.
            val podcastDetailsViewModel = koinViewModel<PodcastDetailsViewModel> { parametersOf(podcastDetailsArgs) }
            val state by podcastDetailsViewModel.state.collectAsState()

            // Keyed on the flag, so the effect runs once on first composition and then only when
            // showMediaPlayer changes, which fires one appear or hide animation per change.
            LaunchedEffect(state.showMediaPlayer) {
                if (state.showMediaPlayer) {
                    showAudioPlayer()
                } else {
                    hideAudioPlayer()
                }
            }

            PodcastDetailsScreen(
                podcast = podcastDetailsArgs,
                onBackPressed = {
                    finish()
                },
                viewModel = podcastDetailsViewModel,
            )
        }
        binding.audioPlayer.setupAudioPlayer(this, this, audioPlayerViewModel)

        // Sets the inflated layout as the content view; the Compose content and player were
        // configured on the binding before this point.
        setContentView(binding.root)
        binding.audioPlayer.setupAudioPlayer(this, audioPlayerViewModel)
        binding.audioPlayer.setupBackPressHandling(this)
    }

    override fun showAudioPlayer() {
        binding.audioPlayer.animateAppear()
    }

    override fun hideAudioPlayer() {
        binding.audioPlayer.animateHide()
    }

    private fun handleIntent(intent: Intent) {
        loginLifecycleManager.handleLogin(intent)
    }

    /**
     * A new intent delivered to this running activity is given to the login manager first, before
     * the base class handles it.
     */
    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    override fun setDialogIsOpen(dialogIsOpen: Boolean) {
        loginLifecycleManager.setDialogIsOpen(dialogIsOpen)
    }

    override fun startAuthorityActivity(authority: BaseAuthority?, activityClass: Class<out Activity>?, requestCode: Int, extras: Bundle?) {
        loginLifecycleManager.startAuthorityActivity(authority, activityClass, requestCode, extras)
    }

    override fun initiatePurchaseFlow(product: ProductDetails, offerToken: String?, issueIdentifier: IssueIdentifier) {
        loginLifecycleManager.initiatePurchaseFlow(product, offerToken, issueIdentifier)
    }

    override fun startOAuthActivity(uri: Uri) {
        loginLifecycleManager.startOAuthActivity(uri)
    }

    companion object {

        /**
         * One key shared by both intent builders and the read in onCreate; changing it in one
         * place alone would make onCreate finish straight away.
         */
        const val ARG_PODCAST = "podcast"

        fun startPodcastDetailsActivity(context: Context, args: PodcastDetailsArgs) {
            context.startActivity(podcastDetailsIntent(context, args))
        }

        fun startPodcastDetailsActivity(context: Context, podcastSlug: String) {
            context.startActivity(podcastDetailsIntent(context, podcastSlug))
        }

        fun podcastDetailsIntent(context: Context, args: PodcastDetailsArgs): Intent {
            return Intent(context, PodcastDetailsActivity::class.java).apply {
                putExtra(ARG_PODCAST, args)
            }
        }

        /**
         * Wraps a bare slug in args whose other fields keep their empty defaults, so hasLoaded is
         * false for this form.
         */
        fun podcastDetailsIntent(context: Context, podcastSlug: String): Intent {
            return Intent(context, PodcastDetailsActivity::class.java).apply {
                putExtra(ARG_PODCAST, PodcastDetailsArgs(podcastSlug))
            }
        }
    }
}
