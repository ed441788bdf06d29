/*
 * Hosts one podcast episode screen in Compose, with an audio player view in the same layout.
 * onCreate reads the podcast and episode extras and finishes early when the podcast id is missing
 * or when neither the episode nor its id was passed. It then builds the view model from those
 * extras and shows or hides the audio player whenever the state's showMediaPlayer flag changes.
 * Login, authority, OAuth and purchase calls are handed to a LoginPurchaseLifecycleManager, which
 * is also registered as a lifecycle observer. The companion object builds launch intents using the
 * same extra keys that onCreate reads.
 */
package se.synenia.media.reader.screens.podcastepisode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import com.android.billingclient.api.ProductDetails
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.BundleCompat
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
import se.synenia.media.reader.screens.podcastepisode.view.PodcastEpisodeScreen
import se.synenia.media.reader.ui.theme.setPrenlyContent
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.PodcastEpisode

class PodcastEpisodeActivity : BaseFragmentActivity(), AuthorizationHostActivity, AudioPlayerHost {
    lateinit var binding: ActivityComposeAudioPlayerBinding

    /**
     * Built during field initialization, so it exists before onCreate; it is added as a lifecycle
     * observer only after the intent checks pass.
     */
    private val loginLifecycleManager = LoginPurchaseLifecycleManager(this, this, activityResultRegistry)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a podcast id the activity finishes at once; `return finish()` calls finish and
        // leaves onCreate, because both return Unit.
        val podcastId = intent.getStringExtra(ARG_PODCAST_ID) ?: return finish()
        val podcastName = intent.getStringExtra(ARG_PODCAST_NAME)
        val podcastCoverUrl = intent.getStringExtra(ARG_PODCAST_COVER_IMAGE_URL)
        val podcastEpisodeId = intent.getStringExtra(ARG_PODCAST_EPISODE_ID)
        // The full episode is optional; BundleCompat reads the typed parcelable and yields null
        // when the extra is absent.
        val podcastEpisode = intent.extras?.let {
            BundleCompat.getParcelable(it, ARG_PODCAST_EPISODE, PodcastEpisode::class.java)
        }
        // At least one of the episode or its id must be present. With only the id, the view model
        // and the screen receive a null episode.
        if (podcastEpisode == null && podcastEpisodeId == null) return finish()

        lifecycle.addObserver(loginLifecycleManager)

        binding = ActivityComposeAudioPlayerBinding.inflate(layoutInflater)
        binding.composeView.setPrenlyContent {
            // Koin's parametersOf is positional, so this order must match the order the view model
            // definition expects; null values are passed through as they are.
            val viewModel = koinViewModel<PodcastEpisodeViewModel> {
                parametersOf(podcastId, podcastName, podcastCoverUrl, podcastEpisodeId, podcastEpisode)
            }
            val state by viewModel.state.collectAsState()
            // Keyed on showMediaPlayer, so the effect runs on first composition and again only
            // when the flag flips. A false initial state therefore calls hideAudioPlayer once.
            LaunchedEffect(state.showMediaPlayer) {
                if (state.showMediaPlayer) {
                    showAudioPlayer()
                } else {
                    hideAudioPlayer()
                }
            }

            // When only the episode id was passed, the guid argument falls back to an empty
            // string.
            PodcastEpisodeScreen(podcastId, podcastEpisode?.guid ?: "", podcastEpisode, viewModel = viewModel, onBackPressed = ::finish)
        }
        binding.audioPlayer.also {
            // Wires the player view to the injected AudioPlayerViewModel and gives it back-press
            // handling within this activity.
            it.setupAudioPlayer(this, audioPlayerViewModel)
            it.setupBackPressHandling(this)
        }

        setContentView(binding.root)
    }

    /**
     * Resolved lazily under a lock on first access, which happens when the player is set up in
     * onCreate.
     */
    private val audioPlayerViewModel: AudioPlayerViewModel by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Both AudioPlayerHost methods need binding, which is lateinit, so calling them before
     * onCreate inflates it would throw.
     */
    override fun showAudioPlayer() {
        binding.audioPlayer.animateAppear()
    }

    override fun hideAudioPlayer() {
        binding.audioPlayer.animateHide()
    }

    override fun onNewIntent(intent: Intent) {
        // Login handling runs on the new intent before the superclass sees it.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        loginLifecycleManager.handleLogin(intent)
    }

    /**
     * These host overrides forward their arguments unchanged to the login and purchase manager.
     */
    override fun setDialogIsOpen(dialogIsOpen: Boolean) {
        loginLifecycleManager.setDialogIsOpen(dialogIsOpen)
    }

    override fun startAuthorityActivity(
        authority: BaseAuthority?,
        activityClass: Class<out Activity>?,
        requestCode: Int,
        extras: Bundle?
    ) {
        loginLifecycleManager.startAuthorityActivity(authority, activityClass, requestCode, extras)
    }

    override fun startOAuthActivity(uri: Uri) {
        loginLifecycleManager.startOAuthActivity(uri)
    }

    override fun initiatePurchaseFlow(product: ProductDetails, offerToken: String?, issueIdentifier: IssueIdentifier) {
        loginLifecycleManager.initiatePurchaseFlow(product, offerToken, issueIdentifier)
    }

    companion object {
        const val ARG_PODCAST_ID = "podcast_id"
        const val ARG_PODCAST_NAME = "podcast_name"
        const val ARG_PODCAST_COVER_IMAGE_URL = "podcast_cover_image_url"
        const val ARG_PODCAST_EPISODE_ID = "episode_id"
        const val ARG_PODCAST_EPISODE = "episode"

        /**
         * The slug is stored under the episode id key. The episode extra is added only when it is
         * non-null, so onCreate then reads null for it.
         */
        fun podcastEpisodeIntent(
            context: Context,
            podcastId: String,
            podcastName: String?,
            podcastCoverUrl: String?,
            podcastEpisodeSlug: String,
            podcastEpisode: PodcastEpisode?,
        ) = Intent(context, PodcastEpisodeActivity::class.java).apply {
            putExtra(ARG_PODCAST_ID, podcastId)
            putExtra(ARG_PODCAST_EPISODE_ID, podcastEpisodeSlug)
            putExtra(ARG_PODCAST_NAME, podcastName)
            putExtra(ARG_PODCAST_COVER_IMAGE_URL, podcastCoverUrl)
            podcastEpisode?.let { putExtra(ARG_PODCAST_EPISODE, it) }
        }

        /**
         * Unlike the intent builder, this requires a non-null podcast name before building and
         * starting the intent.
         */
        fun startPodcastEpisodeActivity(
            context: Context,
            podcastId: String,
            podcastName: String,
            podcastCoverUrl: String?,
            podcastEpisodeId: String,
            podcastEpisode: PodcastEpisode?,
        ) {
            val intent = podcastEpisodeIntent(context, podcastId, podcastName, podcastCoverUrl, podcastEpisodeId, podcastEpisode)
            context.startActivity(intent)
        }
    }
}
