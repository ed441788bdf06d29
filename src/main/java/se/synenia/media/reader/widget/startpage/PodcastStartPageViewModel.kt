/*
 * Loads the podcast episodes for one start-page component, sorts them by publish date, and keeps
 * each episode's playing, queued and loading flags in step with the shared PlayerStateHolder. UI
 * events enter through onAction, and Initialize has to come first, because it sets params and
 * componentId before the episode load reads them. The container's onCreate hook subscribes to
 * player-state updates. Each update stores the latest playing item and queue in fields and
 * reapplies them to the episode list, and loadEpisodes reads the same fields, so a list that loads
 * after an update still shows the right flags. onCleared disposes of the subscription.
 */
package se.synenia.media.reader.widget.startpage

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import kotlin.time.DurationUnit
import kotlinx.coroutines.launch
import org.koin.android.annotation.KoinViewModel
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container

import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.base.R
import se.synenia.media.reader.podcastmanager.PodcastManager
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.Initialize
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.OpenEpisode
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.OpenPodcasts
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.PauseEpisode
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.PlayEpisode
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.QueueEpisode
import se.synenia.media.reader.widget.startpage.PodcastComponentAction.RemoveQueuedEpisode
import se.synenia.media.reader.widget.startpage.PodcastComponentSideEffect.Authenticate
import se.synenia.media.reader.widget.startpage.PodcastComponentSideEffect.OpenEpisodeScreen
import se.synenia.media.reader.widget.startpage.PodcastComponentSideEffect.OpenPodcastBrowser
import se.synenia.prenly.domain.model.HttpError.AccessDeniedError
import se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams
import se.synenia.prenly.domain.model.startpage.SortOrderType

import unnamed.LX0
import unnamed.UO
import unnamed.bI
import unnamed.ik1
import unnamed.ld
import unnamed.nd

@KoinViewModel
class PodcastStartPageViewModel(
    private val podcastManager: PodcastManager,
) : ik1(),
    ContainerHost<PodcastComponentState, PodcastComponentSideEffect> {
    /**
     * Passed to startPageEpisodes; stays 0 until Initialize sets it.
     */
    private var componentId: Int = 0
    /**
     * Latest playing item from the player-state observer, or null when the update carries no UO
     * item.
     */
    private var currentlyPlaying: ActiveMedia? = null
    /**
     * Ids from the latest player queue, matched against episode slugs to set isQueued.
     */
    private var queuedEpisodes: List<String> = emptyList()

    override val container: Container<PodcastComponentState, PodcastComponentSideEffect> =
        container(PodcastComponentState(), onCreate = {
            startObservingAudioState()
        })

    /**
     * Read by loadEpisodes for the sort order; loadEpisodes is only launched after initialize has
     * set it, so it is never read uninitialized.
     */
    lateinit var params: PodcastStartPageComponentParams
    private var audioUpdatesSubscription: bI? = null

    private fun initialize(
        params: PodcastStartPageComponentParams,
        componentId: Int,
    ) {
        this.params = params
        this.componentId = componentId
        // Runs in viewModelScope, so the load is cancelled when the view model is cleared.
        viewModelScope.launch { loadEpisodes() }
    }

    private suspend fun loadEpisodes() {
        val result = podcastManager.startPageEpisodes(componentId)
        if (result.indicatesSuccess()) {
            // Copied to a mutable list so it can be sorted in place before the single state
            // update.
            val episodes = result.data.map { episode -> episode.toEpisodeItem() }.toMutableList()
            when (params.sortOrderType) {
                SortOrderType.PUBLISH_DATE_DESC -> episodes.sortByDescending { it.date }
                SortOrderType.PUBLISH_DATE_ASC -> episodes.sortBy { it.date }
            }
            intent {
                reduce {
                    // Applies the cached player state, since updates that arrived before the load
                    // finished had no episodes to mark.
                    state.copy(episodes = episodes.updatePlayState(currentlyPlaying, queuedEpisodes))
                }
            }
        } else {
            // On failure the state is left untouched, so any previously shown episodes remain.
            LX0.x()
        }
    }

    /**
     * Only emits a side effect for the UI to navigate; state does not change.
     */
    private fun openEpisode(episode: PodcastEpisodeItem) = intent { postSideEffect(OpenEpisodeScreen(episode)) }

    private fun openPodcastTab() = intent { postSideEffect(OpenPodcastBrowser) }

    private fun pauseEpisode(episode: PodcastEpisodeItem) =
        intent {
            // Pauses the player first, then at once clears isPlaying on the one episode matching
            // both slug and podcast slug; the next player update recomputes all flags anyway.
            PlayerStateHolder.pause()
            reduce {
                state.copy(
                    episodes =
                        state.episodes.map { e ->
                            if (e.slug == episode.slug && e.podcastSlug == episode.podcastSlug) {
                                e.copy(isPlaying = false)
                            } else {
                                e
                            }
                        },
                )
            }
        }

    private fun playEpisode(episode: PodcastEpisodeItem) =
        intent {
            // The slug is used as the player id, which updatePlayState later compares against.
            val id = episode.slug
            val url = episode.audioUrl
            val title = episode.title
            val podcastTitle: String = episode.podcastTitle
            // Truncates to whole seconds, e.g. 90.7 s gives 90.
            val durationInSeconds = episode.duration.toLong(DurationUnit.SECONDS).toInt()
            // Marks the episode as loading before any network fetch so the UI can show progress.
            reduce {
                state.copy(
                    episodes =
                        state.episodes.updateAudioLoading(
                            id,
                            true,
                        ),
                )
            }

            if (url != null) {
                PlayerStateHolder.playPodcastEpisode(
                    id,
                    url,
                    episode.imageUrl,
                    title,
                    podcastTitle,
                    durationInSeconds,
                    podcastTitle,
                    episode.title,
                    episode.guid,
                    episode.podcastSlug,
                    episode.publicationDate,
                )
            } else {
                // With no audio URL on the item, the URL is fetched by podcast and episode slug
                // before playing.
                val audioResult =
                    podcastManager.getPodcastEpisodeAudio(
                        podcastSlug = episode.podcastSlug,
                        episodeSlug = id,
                    )
                if (audioResult.indicatesSuccess()) {
                    PlayerStateHolder.playPodcastEpisode(
                        id,
                        audioResult.data.audioUrl,
                        episode.imageUrl,
                        title,
                        podcastTitle,
                        durationInSeconds,
                        podcastTitle,
                        episode.title,
                        episode.guid,
                        episode.podcastSlug,
                        episode.publicationDate,
                    )
                } else {
                    val error = audioResult.error
                    // An access-denied error asks the UI to authenticate; every other error goes
                    // to postError.
                    if (error is AccessDeniedError) {
                        LX0.w()
                        postSideEffect(Authenticate)
                    } else {
                        LX0.w()
                        postError(R.string.an_error_occurred)
                    }
                }
            }
            // Runs after every branch, success or failure, so the loading flag is always cleared
            // once the attempt ends.
            reduce { state.copy(episodes = state.episodes.updateAudioLoading(id, false)) }
        }

    private fun queueEpisode(episode: PodcastEpisodeItem) =
        intent {
            // Queues only once a URL is known; if the fetch fails, nothing is queued and the error
            // is handled inside ensureAudioUrl.
            ensureAudioUrl(episode) { audioUrl ->
                PlayerStateHolder.addPodcastToTheAudioQueue(
                    episode.slug,
                    audioUrl,
                    episode.imageUrl,
                    episode.title,
                    episode.podcastTitle,
                    episode.duration.toLong(DurationUnit.SECONDS).toInt(),
                    episode.podcastTitle,
                    episode.title ?: "",
                    episode.guid ?: "",
                    episode.podcastSlug,
                    episode.publicationDate,
                )
            }
        }

    private fun removeQueuedEpisode(episode: PodcastEpisodeItem) =
        intent {
            // The state is not changed here; isQueued only clears when a later player update
            // arrives without this id in its queue.
            PlayerStateHolder.removeExternalAudioFromQueue(episode.slug)
        }

    private fun startObservingAudioState() {
        audioUpdatesSubscription =
            PlayerStateHolder.playerState.p(
                { playerStateUpdate: nd ->
                    val item = playerStateUpdate.c as? UO
                    currentlyPlaying =
                        if (item != null) {
                            // Counts as playing only when the update's state equals ld.Playing;
                            // any other value keeps the item but marks it not playing.
                            ActiveMedia(item, playerStateUpdate.a.a == ld.Playing)
                        } else {
                            null
                        }
                    queuedEpisodes = playerStateUpdate.b.map { queueItem -> queueItem.b.id }
                    // The fields are set before this intent runs, so the reduce and any later
                    // loadEpisodes both see the same snapshot.
                    intent {
                        reduce {
                            state.copy(
                                episodes = state.episodes.updatePlayState(currentlyPlaying, queuedEpisodes),
                            )
                        }
                    }
                },
                { e ->
                    LX0.x()
                    postError(R.string.an_error_occurred)
                },
            )
    }

    /**
     * Matches on slug alone and changes only isLoading, leaving the play and queue flags alone.
     */
    private fun List<PodcastEpisodeItem>.updateAudioLoading(
        slug: String,
        isLoading: Boolean,
    ) = map { episode -> if (episode.slug == slug) episode.copy(isLoading = isLoading) else episode }

    private fun List<PodcastEpisodeItem>.updatePlayState(
        currentlyPlaying: ActiveMedia?,
        queue: List<String>,
    ) = map { episode ->
        val currentUpdate = currentlyPlaying?.podcast?.k
        // Recomputes both flags for every episode so stale ones are cleared. For example, with a
        // playing item whose k is "ep-1" and queue ["ep-2"], ep-1 becomes playing and not queued,
        // ep-2 not playing and queued.
        episode.copy(
            isPlaying = (currentUpdate == episode.slug && currentlyPlaying!!.isPlaying),
            isQueued = queue.contains(episode.slug),
        )
    }

    private fun postError(
        @StringRes stringRes: Int,
    ) = intent {
    }

    /**
     * Declared on Syntax so it can post side effects from inside the calling intent, and suspend
     * so it can await the audio fetch.
     */
    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.ensureAudioUrl(
        episode: PodcastEpisodeItem,
        actionOnAudio: (audioUrl: String) -> Unit,
    ) {
        when {
            episode.audioUrl != null -> actionOnAudio(episode.audioUrl)
            else -> {
                val audioResult = podcastManager.getPodcastEpisodeAudio(episode.podcastSlug, episode.slug)
                if (audioResult.indicatesSuccess()) {
                    actionOnAudio(audioResult.data.audioUrl)
                } else {
                    val error = audioResult.error
                    if (error is AccessDeniedError) {
                        LX0.x()
                        postSideEffect(Authenticate)
                    } else {
                        LX0.x()
                        postError(R.string.an_error_occurred)
                    }
                }
            }
        }
    }

    /**
     * The single public entry point; each action maps to one private handler, most of which start
     * their own intent.
     */
    fun onAction(action: PodcastComponentAction) {
        when (action) {
            is Initialize -> initialize(action.params, action.componentId)
            OpenPodcasts -> openPodcastTab()
            is OpenEpisode -> openEpisode(action.episode)
            is PlayEpisode -> playEpisode(action.episode)
            is PauseEpisode -> pauseEpisode(action.episode)
            is QueueEpisode -> queueEpisode(action.episode)
            is RemoveQueuedEpisode -> removeQueuedEpisode(action.episode)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the player-state updates from reaching this view model once it is cleared.
        audioUpdatesSubscription?.dispose()
    }
}
