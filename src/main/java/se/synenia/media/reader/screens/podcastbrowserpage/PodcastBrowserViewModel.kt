/*
 * Drives the podcast browser screen through an Orbit container: podcasts load when the container
 * is created and again on Refresh, are mapped into channel items held in state, and user actions
 * become either state reductions or side effects that the screen collects.
 */
package se.synenia.media.reader.screens.podcastbrowserpage

import androidx.lifecycle.ViewModel
import org.koin.android.annotation.KoinViewModel
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container

import se.synenia.media.reader.base.R
import se.synenia.media.reader.podcastmanager.PodcastManager

@KoinViewModel
class PodcastBrowserViewModel(
    private val podcastManager: PodcastManager,
) : ViewModel(), ContainerHost<PodcastBrowserState, PodcastBrowserSideEffect> {
    /**
     * The onCreate block runs loadPodcasts when the container is created, so the screen gets a
     * list without sending any action first.
     */
    override val container: Container<PodcastBrowserState, PodcastBrowserSideEffect> =
        container(PodcastBrowserState(), onCreate = { loadPodcasts() })

    val state = container.stateFlow

    val sideEffect = container.sideEffectFlow

    fun onAction(action: PodcastBrowserAction) {
        when (action) {
            is PodcastBrowserAction.ItemClicked -> openPodcast(action.podcastItem.slug)
            PodcastBrowserAction.Refresh -> intent { loadPodcasts() }
            is PodcastBrowserAction.ScreenScrolled -> updateScrollState(action)
            PodcastBrowserAction.BackPressed -> backPressed()
        }
    }

    private fun backPressed() = intent {
        postSideEffect(PodcastBrowserSideEffect.BackPressed)
    }

    private suspend fun Syntax<PodcastBrowserState, PodcastBrowserSideEffect>.loadPodcasts() {
        reduce {
            state.copy(isLoading = true)
        }
        // The finally block clears isLoading even when getPodcasts throws, although the exception
        // itself still propagates.
        try {
            val response = podcastManager.getPodcasts()
            if (response.indicatesSuccess()) {
                // This relies on a successful response carrying non-null data; a null would throw
                // here.
                val list = response.data!!.map { podcast ->
                    PodcastChannelItem(
                        podcast.slug,
                        podcast.title,
                        podcast.author,
                        podcast.description,
                        podcast.showPremiumLabel,
                        podcast.coverImageUrl,
                    )
                }
                reduce {
                    state.copy(isLoading = false, podcastChannels = list)
                }
            } else {
                // On failure the previous podcastChannels stay in state, and the error is posted
                // from a separate intent.
                postError(R.string.an_error_occurred)
            }
        } finally {
            reduce {
                state.copy(isLoading = false)
            }
        }
    }

    private fun openPodcast(podcastSlug: String) = intent {
        // Looks up the slug in the current state, so a slug missing from the list, for example
        // after a refresh, posts nothing.
        val item = state.podcastChannels.find { it.slug == podcastSlug } ?: return@intent
        postSideEffect(PodcastBrowserSideEffect.OpenPodcast(item))
    }

    private fun postError(stringRes: Int) = intent {
        postSideEffect(PodcastBrowserSideEffect.ShowError(stringRes))
    }

    private fun updateScrollState(action: PodcastBrowserAction.ScreenScrolled) = intent {
        // Scrolling down hides the audio player, scrolling up shows it.
        reduce { state.copy(showMediaPlayer = !action.isScrollingDown) }
    }
}
