/*
 * Drives a podcast detail screen through an Orbit container. State is seeded from the navigation
 * arguments, and the container's creation block then subscribes to the shared audio player,
 * optionally refreshes the podcast metadata and fetches the first page of episodes. UI actions
 * arrive through onAction and are routed to intents that page episodes, play, pause, queue or
 * dequeue audio through PlayerStateHolder, or post side effects for navigation, login and errors.
 * Player updates are cached in currentlyPlaying and queuedEpisodes, so player events and newly
 * loaded pages mark episodes as playing or queued in the same way. The Rx subscription is kept
 * until onCleared disposes it.
 */
package se.synenia.media.reader.screens.podcastdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import org.koin.android.annotation.KoinViewModel
import org.koin.core.annotation.InjectedParam
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.base.R
import se.synenia.media.reader.podcastmanager.PodcastManager
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.PodcastEpisode
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import unnamed.ExternalAudio
import unnamed.QueueState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@KoinViewModel
class PodcastDetailsViewModel(
    @InjectedParam private val podcast: PodcastDetailsArgs,
    private val podcastManager: PodcastManager,
) : ViewModel(), ContainerHost<PodcastDetailsState, PodcastDetailsSideEffect> {
    /**
     * The initial state shows the arguments' title, publication, description and image straight
     * away, before any network result arrives.
     */
    override val container: Container<PodcastDetailsState, PodcastDetailsSideEffect> =
        container(
            PodcastDetailsState(
                title = podcast.title,
                publication = podcast.publication,
                description = podcast.description,
                imageUrl = podcast.imageUrl,
                showPremiumLabel = podcast.showPremiumLabel,
            ),
        ) {
            // Observation starts before the first page load, so that currentlyPlaying and
            // queuedEpisodes may already be filled when loadMoreEpisodes runs updatePlayState on
            // the new items.
            startObservingAudioState()
            // When hasLoaded is true, the arguments already carry the podcast details and the
            // metadata request is skipped.
            if (!podcast.hasLoaded) {
                loadPodcastDetails()
            }

            loadMoreEpisodes()
        }

    val state: StateFlow<PodcastDetailsState> = container.stateFlow
    val sideEffect: Flow<PodcastDetailsSideEffect> = container.sideEffectFlow

    /**
     * Holds the player subscription so that onCleared can dispose it.
     */
    private var audioUpdatesSubscription: Disposable? = null
    /**
     * Holds the last player item that was an ExternalAudio, together with its playing flag, and is
     * null otherwise; it is read when a later page of episodes is marked.
     */
    private var currentlyPlaying: ActiveMedia? = null
    /**
     * Ids of every item in the player queue, from the latest player update.
     */
    private var queuedEpisodes: List<String> = emptyList()
    /**
     * Holds only the most recently fetched page, so openEpisodePage finds episode data only for
     * episodes of that page and passes null for the others.
     */
    private var lastFetchedChannelDetailsData: List<PodcastEpisode> = emptyList()

    fun onAction(action: PodcastDetailsAction) {
        when (action) {
            PodcastDetailsAction.LoadMoreEpisodes -> {
                viewModelScope.launch { loadMoreEpisodes() }
            }

            PodcastDetailsAction.PlayLatestEpisode -> playLatestEpisode()
            is PodcastDetailsAction.PlayEpisode -> playEpisode(action)
            is PodcastDetailsAction.PauseEpisode -> pauseEpisode(action)
            is PodcastDetailsAction.QueueEpisode -> queueEpisode(action)
            is PodcastDetailsAction.RemoveQueuedEpisode -> removeQueuedEpisode(action)
            PodcastDetailsAction.PauseLatestEpisode -> pauseLatestEpisode()
            is PodcastDetailsAction.OpenEpisodeScreen -> openEpisodePage(action)
            is PodcastDetailsAction.ScreenScrolled -> updateScrollState(action)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops player updates from starting intents after the ViewModel is gone.
        audioUpdatesSubscription?.dispose()
    }

    // Fetches the episode's audio URL when it isn't already known, then hands it to actionOnAudio.
    private suspend fun Syntax<PodcastDetailsState, PodcastDetailsSideEffect>.ensureAudioUrl(
        audioUrl: String?,
        episodeId: String,
        actionOnAudio: (String) -> Unit,
    ) {
        if (audioUrl != null) {
            actionOnAudio(audioUrl)
            return
        }

        val audioUrlToPlay = podcastManager.getPodcastEpisodeAudio(podcast.slug, episodeId)

        // On failure, actionOnAudio is never called: access denied asks the UI to authenticate,
        // and any other error shows a generic message.
        if (audioUrlToPlay.indicatesSuccess()) {
            actionOnAudio(audioUrlToPlay.data.url)
        } else {
            Timber.w("Could not fetch the audio of episode $episodeId: ${audioUrlToPlay.error}")
            if (audioUrlToPlay.error is HttpError.AccessDeniedError) {
                postSideEffect(PodcastDetailsSideEffect.Authenticate)
            } else {
                postError(R.string.an_error_occurred)
            }
        }
    }

    /**
     * Pages through episodes 20 at a time, using the count already loaded as the offset; with 40
     * episodes shown, the request uses offset 40.
     */
    private fun loadMoreEpisodes() {
        viewModelScope.launch {
            // The loading flag is set in a separate intent before the request, so the UI can show
            // progress while the fetch suspends.
            intent { reduce { state.copy(loadingEpisodes = true) } }
            val episodesData =
                podcastManager.getPodcastEpisodes(podcast.slug, limit = 20, offset = state.value.episodes.size)

            if (episodesData.indicatesSuccess()) {
                lastFetchedChannelDetailsData = episodesData.data
            } else {
                Timber.w("Could not load the episodes of ${podcast.slug}: ${episodesData.error}")
                postError(R.string.an_error_occurred)
                intent {
                    reduce {
                        state.copy(loadingEpisodes = false)
                    }
                }

                // On failure, the episode list and hasMoreEpisodes stay as they were, and only the
                // loading flag is cleared.
                return@launch
            }

            val newEpisodesData = lastFetchedChannelDetailsData.map { it.toEpisodeItem() }
            intent {
                reduce {
                    // New items are built with isPlaying and inPlaylist false, so the cached
                    // player state is applied again to the whole combined list; otherwise a
                    // playing episode on the new page would appear idle.
                    val episodesToUpdate = updatePlayState(state.episodes + newEpisodesData, currentlyPlaying, queuedEpisodes)
                    // A full page of 20 keeps paging open, while a short page, such as 7 items,
                    // sets hasMoreEpisodes to false.
                    state.copy(
                        loadingEpisodes = false,
                        hasMoreEpisodes = lastFetchedChannelDetailsData.size == 20,
                        episodes = episodesToUpdate,
                    )
                }
            }
        }
    }

    /**
     * A failure is only logged, and the state keeps the values taken from the arguments.
     */
    private fun loadPodcastDetails() {
        viewModelScope.launch {
            val podcastData = podcastManager.getPodcast(podcast.slug)

            if (podcastData.indicatesSuccess()) {
                intent {
                    reduce {
                        // The title is always replaced, while author, description and cover image
                        // keep the current value when the response has null.
                        state.copy(
                            title = podcastData.data.title,
                            publication = podcastData.data.author ?: state.publication,
                            description = podcastData.data.description ?: state.description,
                            imageUrl = podcastData.data.coverImageUrl ?: state.imageUrl,
                        )
                    }
                }
            } else {
                Timber.w("Could not load the podcast ${podcast.slug}: ${podcastData.error}")
            }
        }
    }

    private fun openEpisodePage(action: PodcastDetailsAction.OpenEpisodeScreen) =
        intent {
            // Matching on slug works because toEpisodeItem uses the episode slug as the item id.
            val episode = lastFetchedChannelDetailsData.find { it.slug == action.episodeId }

            postSideEffect(
                PodcastDetailsSideEffect.OpenEpisodeScreen(
                    podcast.slug,
                    podcast.title,
                    podcast.imageUrl,
                    action.episodeId,
                    episode,
                ),
            )
        }

    /**
     * Pauses the player and at once flags only the given episode as not playing; the next player
     * update recomputes the flags for every episode.
     */
    private fun pauseEpisode(action: PodcastDetailsAction.PauseEpisode) =
        intent {
            PlayerStateHolder.pause()
            reduce {
                state.copy(
                    episodes =
                        state.episodes.map {
                            if (it.id == action.episodeId) {
                                it.copy(isPlaying = false)
                            } else {
                                it
                            }
                        },
                )
            }
        }

    private fun pauseLatestEpisode() =
        intent {
            PlayerStateHolder.pause()
            reduce {
                state.copy(
                    isLatestEpisodePlaying = false,
                    episodes =
                        state.episodes.map {
                            // The first item in the list counts as the latest episode, and
                            // isLatestEpisodePlaying is cleared together with its flag.
                            if (it.id == state.episodes.first().id) {
                                it.copy(isPlaying = false)
                            } else {
                                it
                            }
                        },
                )
            }
        }

    private fun playEpisode(action: PodcastDetailsAction.PlayEpisode) =
        intent {
            // An id that is not among the loaded episodes does nothing.
            val episodeToPlay = state.episodes.find { it.id == action.episodeId }
            episodeToPlay?.let { playEpisode(it) }
        }

    private fun playLatestEpisode() =
        intent {
            // Does nothing while no episodes have been loaded.
            val episodeToPlay = state.episodes.firstOrNull()
            episodeToPlay?.let { playEpisode(it) }
        }

    /**
     * Wrapped in its own intent, so it can be called outside an intent block, as from the Rx error
     * callback.
     */
    private fun postError(stringRes: Int) =
        intent {
            postSideEffect(PodcastDetailsSideEffect.ShowError(stringRes))
        }

    private fun queueEpisode(action: PodcastDetailsAction.QueueEpisode) =
        intent {
            // The episode may not be in the loaded list; then the image falls back to the
            // podcast's, the title and entity id become empty and the date is null, while the id
            // and audio URL come from the action.
            val episodeToQueue = state.episodes.find { it.id == action.episodeId }

            ensureAudioUrl(action.audioUrl, action.episodeId) { audioUrlToPlay ->
                PlayerStateHolder.addPodcastToTheAudioQueue(
                    id = action.episodeId,
                    audioUrl = audioUrlToPlay,
                    artUri = episodeToQueue?.imageUrl ?: this@PodcastDetailsViewModel.podcast.imageUrl,
                    title = action.episodeTitle ?: "",
                    subtitle = this@PodcastDetailsViewModel.podcast.title,
                    durationSeconds = action.episodeDuration ?: 0,
                    channelTitle = this@PodcastDetailsViewModel.podcast.title,
                    episodeTitle = episodeToQueue?.title ?: "",
                    episodeEntityId = episodeToQueue?.id.orEmpty(),
                    channelSlug = podcast.slug,
                    publicationDate = episodeToQueue?.publicationDate,
                )
            }
        }

    /**
     * Only the player queue is changed; the inPlaylist flags follow when the player emits the new
     * queue.
     */
    private fun removeQueuedEpisode(action: PodcastDetailsAction.RemoveQueuedEpisode) =
        intent {
            PlayerStateHolder.removeExternalAudioFromQueue(action.episodeId)
        }

    /**
     * On each player emission, the current item counts only when it is an ExternalAudio; any other
     * item leaves currentlyPlaying null, so no episode is marked as playing.
     */
    private fun startObservingAudioState() {
        audioUpdatesSubscription =
            PlayerStateHolder.playerState.subscribe(
                { playerStateUpdate ->
                    val nowPlaying = playerStateUpdate.currentItem as? ExternalAudio
                    currentlyPlaying = nowPlaying?.let {
                        ActiveMedia(
                            podcast = it,
                            isPlaying = playerStateUpdate.status.state == QueueState.Playing,
                        )
                    }
                    // Stores the queue as ids, matched later against episode ids by
                    // updatePlayState.
                    queuedEpisodes = playerStateUpdate.queue.map { it.audioItem.id }

                    intent {
                        reduce {
                            val episodesToUpdate = updatePlayState(state.episodes, currentlyPlaying, queuedEpisodes)

                            state.copy(
                                isLatestEpisodePlaying = episodesToUpdate.firstOrNull()?.isPlaying ?: false,
                                episodes = episodesToUpdate,
                            )
                        }
                    }
                },
                { err ->
                    Timber.w(err, "Audio player state could not be observed")
                    postError(R.string.an_error_occurred)
                },
            )
    }

    /**
     * Plays a loaded episode, getting its audio URL first when the item has none.
     */
    private suspend fun Syntax<PodcastDetailsState, PodcastDetailsSideEffect>.playEpisode(episode: PodcastEpisodeItem) =
        ensureAudioUrl(episode.audioUrl, episode.id) { audioUrlToPlay ->
            PlayerStateHolder.playPodcastEpisode(
                id = episode.id,
                audioUrl = audioUrlToPlay,
                artUri = episode.imageUrl ?: this@PodcastDetailsViewModel.podcast.imageUrl,
                title = episode.title ?: "",
                subtitle = this@PodcastDetailsViewModel.podcast.title,
                durationSeconds = episode.duration.toLong(DurationUnit.SECONDS).toInt(),
                channelTitle = this@PodcastDetailsViewModel.podcast.title,
                episodeTitle = episode.title,
                episodeEntityId = episode.id,
                channelSlug = podcast.slug,
                publicationDate = episode.publicationDate,
            )
        }

    /**
     * The slug becomes the item id, publishDate fills both publicationDate and date, and the play
     * and queue flags start false until updatePlayState sets them.
     */
    private fun PodcastEpisode.toEpisodeItem(): PodcastEpisodeItem =
        PodcastEpisodeItem(
            id = this.slug,
            publicationDate = this.publishDate,
            duration = this.audio.duration.toDuration(DurationUnit.SECONDS),
            title = this.title,
            date = this.publishDate,
            description = this.description,
            isPlaying = false,
            inPlaylist = false,
            showPremiumLabel = this.showPremiumLabel,
            imageUrl = this.coverImageUrl,
            audioUrl = this.audioUrl,
        )

    /**
     * Recomputes both flags on every item from the player state. For example, if episode a is
     * current but paused and the queue is [b], then a gets isPlaying false and b gets inPlaylist
     * true, and all other items are reset to false.
     */
    private fun updatePlayState(
        items: List<PodcastEpisodeItem>,
        currentlyPlaying: ActiveMedia?,
        queue: List<String>
    ): List<PodcastEpisodeItem> {
        return items.map {
            it.copy(
                isPlaying = currentlyPlaying?.podcast?.id == it.id && currentlyPlaying.isPlaying,
                inPlaylist = queue.contains(it.id),
            )
        }
    }

    /**
     * Only the visibility of the media player changes; episodes and loading state are left
     * untouched.
     */
    private fun updateScrollState(action: PodcastDetailsAction.ScreenScrolled) =
        intent {
            // The media player is hidden while scrolling down and shown otherwise.
            reduce { state.copy(showMediaPlayer = !action.isScrollingDown) }
        }

    /**
     * Pairs the player's current external item with whether the queue status is Playing.
     */
    data class ActiveMedia(
        val podcast: ExternalAudio,
        val isPlaying: Boolean,
    )
}
