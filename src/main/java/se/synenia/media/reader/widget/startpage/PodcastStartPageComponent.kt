/*
 * Builds the podcast section of the start page. It inflates the layout, colours it from params,
 * and fills a two-row horizontal grid whose adapter callbacks become PodcastComponentAction calls
 * on an injected view model. create must run first: it sends Initialize, stores the context and
 * starts a main-thread scope. That scope pushes each state's episodes into the adapter and routes
 * side effects to navigation, login, a snackbar or the podcast browser. The side-effect handlers
 * depend on the stored context, and onDestroyView cancels the scope so both collectors stop.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.media.reader.ArticlesStartPageComponentItemDecoration
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.generic.extension.nullIfEmpty
import se.synenia.media.reader.databinding.StartPageComponentPodcastBinding
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.event.OrientationChangedEvent
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsActivity
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsArgs
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeActivity
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.parsedBackgroundColor
import se.synenia.media.reader.utils.parsedDescriptionTextColor
import se.synenia.media.reader.utils.parsedHeaderTextColor
import se.synenia.media.reader.utils.parsedPlayIconColor
import se.synenia.media.reader.utils.parsedPodcastEpisodeBackgroundColor
import se.synenia.media.reader.utils.parsedPodcastImageBackgroundColor
import se.synenia.media.reader.utils.parsedPodcastsLinkTextColor
import se.synenia.media.reader.utils.parsedQueueIconColor
import se.synenia.media.reader.utils.parsedTextLabelColor
import se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams

class PodcastStartPageComponent(
    private val componentId: Int,
    private val params: PodcastStartPageComponentParams
) : StartPageProgressComponent(), KoinComponent {

    companion object {
        private const val TAG = "PodcastStartPageComponent"
    }

    /**
     * Injected through Koin on first access, which is the Initialize call in create, so create
     * must come before any other use.
     */
    val viewModel: PodcastStartPageViewModel by inject()

    /**
     * Kept so that episode navigation can post onto the root view after create has returned.
     */
    private var viewBinding: StartPageComponentPodcastBinding? = null

    private var job: Job? = null

    /**
     * Owns both flow collectors. It is replaced on every create and cancelled in onDestroyView, so
     * null means nothing is collecting.
     */
    private var coroutineScope: CoroutineScope? = null
    /**
     * The context from the most recent create. Every side-effect handler reads this field and does
     * nothing when it is null or of the wrong type.
     */
    private var context: Context? = null

    override fun setupContent() {
    }

    override fun shouldAddToScrollView(): Boolean {
        return true
    }

    //TODO this includes both view creation and viewModel stuff
    override fun create(
        context: Context?,
        parent: ViewGroup?,
        startPageView: StartPageView?,
        savedInstanceState: Bundle?,
        keyPrefix: String?,
    ): View {
        // Initialize goes out with this component's params and id before any view is built. A
        // context lacking either interface throws, so nothing is inflated in that case.
        if (context is ViewModelStoreOwner && context is LifecycleOwner) {
            viewModel.onAction(PodcastComponentAction.Initialize(params, componentId))
        } else {
            throw IllegalArgumentException("Context must implement ViewModelStoreOwner and LifecycleOwner")
        }

        // The parent is passed so its layout params apply, but attachToParent is false, so the
        // caller adds the returned root.
        val binding = StartPageComponentPodcastBinding.inflate(LayoutInflater.from(context), parent, false)
        viewBinding = binding
        this.context = context

        binding.root.apply {
            setBackgroundColor(params.parsedBackgroundColor())
        }

        binding.header.apply {
            setTextColor(params.parsedHeaderTextColor(context))
            text = params.header
        }
        binding.description.apply {
            // A null or empty description is hidden with GONE so it takes no space. VISIBLE is set
            // in the other branch so the view state never depends on its layout default.
            if (params.description.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = params.description
            }
        }
        binding.openPodcastsButton.apply {
            // When nullIfEmpty yields null, the button falls back to the all_podcasts string
            // resource.
            text = params.podcastsLinkText.nullIfEmpty() ?: context.getString(R.string.all_podcasts)
            setTextColor(params.parsedPodcastsLinkTextColor(context))
            setOnClickListener {
                viewModel.onAction(PodcastComponentAction.OpenPodcasts)
            }
        }

        // A span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways, so
        // six episodes fill three columns.
        binding.articlesList.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        val itemAdapter = PodcastStartPageComponentAdapter(
            PodcastStartPageComponentAdapter.ItemStyleParameters(
                params.parsedPodcastEpisodeBackgroundColor(),
                params.parsedPodcastImageBackgroundColor(),
                params.parsedTextLabelColor(context),
                params.parsedHeaderTextColor(context),
                params.parsedDescriptionTextColor(context),
                params.parsedPlayIconColor(context),
                params.parsedQueueIconColor(context),
                isPlayerVisible = true,
            ),
            openItemPlayback = { item, play ->
                when (play) {
                    // The adapter's play flag picks the action: true sends PlayEpisode and false
                    // sends PauseEpisode for the same item.
                    true -> {
                        viewModel.onAction(PodcastComponentAction.PlayEpisode(item))
                    }
                    false -> {
                        viewModel.onAction(PodcastComponentAction.PauseEpisode(item))
                    }
                }
            },
            openItemDestination = { item ->
                viewModel.onAction(PodcastComponentAction.OpenEpisode(item))
            },
            openItemQueue = { item, queue ->
                when(queue) {
                    // The queue flag works the same way: true sends QueueEpisode and false sends
                    // RemoveQueuedEpisode.
                    true -> {
                        viewModel.onAction(PodcastComponentAction.QueueEpisode(item))
                    }
                    false -> {
                        viewModel.onAction(PodcastComponentAction.RemoveQueuedEpisode(item))
                    }
                }
            }
        )
        binding.articlesList.adapter = itemAdapter

        // Spacing between grid cells comes from a dimension resource, converted to whole pixels by
        // getDimensionPixelOffset.
        binding.articlesList.addItemDecoration(
            ArticlesStartPageComponentItemDecoration(
                context.resources.getDimensionPixelOffset(
                    se.synenia.media.reader.R.dimen.start_page_component_articles_grid_spacing
                )
            )
        )
        binding.articlesList.itemAnimator = PreviewItemAnimator()

        //TODO add animation on list add?

        coroutineScope?.cancel()
        // The previous scope is cancelled just before this line, so a repeated create cannot leave
        // old collectors feeding a stale adapter. SupervisorJob keeps a failure in one child from
        // cancelling the other.
        coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        // Both inner launches are children of this job, so cancelling the scope ends the state and
        // side-effect collection together.
        job = coroutineScope?.launch {
            launch {
                // Each emitted state replaces the adapter's list with that state's episodes.
                viewModel.container.stateFlow.collect { screenState ->
                    itemAdapter.submitList(screenState.episodes)
                }
            }

            launch {
                // Each side effect is handed to exactly one private handler. OpenEpisodeScreen and
                // ShowError carry their payload along.
                viewModel.container.sideEffectFlow.collect { sideEffect ->
                    when (sideEffect) {
                        is PodcastComponentSideEffect.OpenEpisodeScreen -> {
                            openPodcastEpisodeDestination(sideEffect.episode)
                        }
                        PodcastComponentSideEffect.Authenticate -> {
                            authenticate()
                        }
                        is PodcastComponentSideEffect.ShowError -> {
                            showError(sideEffect.textRes)
                        }
                        PodcastComponentSideEffect.OpenPodcastBrowser -> {
                            openPodcastBrowser()
                        }
                    }
                }
            }
        }

        return binding.root
    }

    private fun authenticate() {
        // Login starts only when the stored context is an AuthorizationHostActivity; otherwise the
        // Authenticate effect is dropped.
        if (context is AuthorizationHostActivity) {
            AuthorityFactory.getAuthority().login()
        }
    }

    private fun openPodcastBrowser() {
        // The browser opens only when the start page hosts this component; with any other context
        // the request is ignored.
        if (context is StartPageActivity) {
            (context as StartPageActivity).openPodcastBrowser()
        }
    }

    private fun openPodcastEpisodeDestination(episode: PodcastEpisodeItem) {
        // With no stored context the navigation request is dropped.
        val ctx = context ?: return
        ctx.let { context ->
            viewBinding?.root?.post {
                // Posting defers the launch to the view's message queue. startActivities puts the
                // episode screen on top of the podcast details screen, so pressing back from the
                // episode lands on details. A missing cover URL is passed as an empty string.
                context.startActivities(arrayOf(
                    PodcastDetailsActivity.podcastDetailsIntent(
                        context,
                        PodcastDetailsArgs(
                            podcastSlug = episode.podcastSlug,
                            podcastTitle = episode.podcastTitle,
                            artUri = episode.podcastCoverImageUrl ?: ""
                        )),
                    PodcastEpisodeActivity.podcastEpisodeIntent(context, episode.podcastSlug, episode.podcastTitle, episode.artUri, episode.slug, episode.episode)
                ))
            }
        }
    }

    private fun showError(@StringRes errorRes: Int) {
        // With no stored context the error is skipped, because the message needs it to resolve the
        // string resource.
        val context = context ?: return
        SnackBarHelper.showSnackBar(context.getString(errorRes))
    }

    override fun onSaveInstanceState(outState: Bundle, keyPrefix: String) {
    }

    override fun invalidate() {
    }

    override fun onDestroyEntry() {
    }

    /**
     * Cancelling stops both collectors. Nulling the field lets the next create start a fresh scope
     * without cancelling an already dead one.
     */
    override fun onDestroyView() {
        coroutineScope?.cancel()
        coroutineScope = null
    }

    override fun hidePlaceholder() {
    }

    fun onEventMainThread(event: OrientationChangedEvent?) {
    }
}
