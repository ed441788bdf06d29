/*
 * Backs a podcast episode screen by building one episode item and keeping it in step with the
 * shared audio player. The item comes from an episode passed in at creation or, failing that, from
 * a fetch through the podcast manager. The container's start block subscribes to player updates
 * and then starts the load, and every later change to state goes through Orbit intents and
 * reducers. Screen actions arrive through onAction and either drive the player or toggle the media
 * player's visibility. A missing audio URL is fetched on demand, and failures surface as side
 * effects.
 */
package se.synenia.media.reader.screens.podcastepisode

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import org.koin.android.annotation.KoinViewModel
import org.koin.core.annotation.InjectedParam
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.base.R
import se.synenia.media.reader.podcastmanager.PodcastManager
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.PodcastEpisode
import unnamed.ExternalAudio
import timber.log.Timber
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.QueueState
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@KoinViewModel
class PodcastEpisodeViewModel(
    @InjectedParam private val podcastId: String,
    @InjectedParam private val podcastName: String,
    @InjectedParam private val podcastCoverUrl: String?,
    @InjectedParam private val podcastEpisodeId: String,
    @InjectedParam private val episode: PodcastEpisode?,
    val podcastManager: PodcastManager,
) : ViewModel(), ContainerHost<PodcastEpisodeState, PodcastEpisodeSideEffect> {

    /**
     * Set once by startObservingAudioState and disposed in onCleared, because the Rx subscription
     * is not tied to viewModelScope.
     */
    private var audioUpdatesSubscription: Disposable? = null
    /**
     * Replaced on every player update; null whenever the player's current item is not an
     * ExternalAudio.
     */
    private var currentlyPlaying: ActiveMedia? = null
    /**
     * Audio item ids from the player's queue; still empty when initialState runs, so inPlaylist
     * only becomes accurate after the first player update.
     */
    private var queuedEpisodes: List<String> = emptyList()
    /**
     * Only set by a successful fetch in loadPodcast, and read by playEpisode when no episode was
     * passed in.
     */
    private var loadedEpisode: PodcastEpisode? = null

    /**
     * initialState runs while this property is initialised, after the fields above already hold
     * their defaults.
     */
    override val container = container<PodcastEpisodeState, PodcastEpisodeSideEffect>(
        initialState = initialState(),
    ) {
        // Observation starts before the load, so player updates received before an episode exists
        // leave state.episode null.
        startObservingAudioState()
        // loadPodcast launches its own coroutine in viewModelScope, so the fetch does not hold up
        // this start block.
        loadPodcast()
    }

    val state: StateFlow<PodcastEpisodeState> = container.stateFlow
    val sideEffect: Flow<PodcastEpisodeSideEffect> = container.sideEffectFlow

    fun onAction(action: PodcastEpisodeAction) {
        when (action) {
            is PodcastEpisodeAction.PlayEpisode -> playEpisode()
            is PodcastEpisodeAction.PauseEpisode -> pauseEpisode(action)
            is PodcastEpisodeAction.QueueEpisode -> queueEpisode()
            is PodcastEpisodeAction.RemoveQueuedEpisode -> removeQueuedEpisode(action)
            is PodcastEpisodeAction.ScreenScrolled -> updateScrollState(action)
        }
    }

    /**
     * Without disposing, player updates would keep posting intents to a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        audioUpdatesSubscription?.dispose()
    }

    /**
     * A null passed-in episode yields a null item, which loadPodcast fills in later.
     */
    private fun initialState(): PodcastEpisodeState {
        val episodeItem = this.episode?.let {
            PodcastEpisodeItem(
                id = it.slug,
                date = it.publishDate,
                duration = it.audio.duration.seconds,
                title = it.title,
                publication = it.title,
                description = it.description,
                inPlaylist = queuedEpisodes.contains(it.guid),
                imageUrl = coverImageUrlWithFallback(it),
                audioUrl = it.audioUrl,
                showPremiumLabel = episode.showPremiumLabel,
            )
        }
        return PodcastEpisodeState(
            episode = episodeItem
        )
    }

    /**
     * Sets loading, fetches the episode, then clears loading on both the success and the failure
     * path.
     */
    private suspend fun loadPodcast() = viewModelScope.launch {
        // A passed-in episode already filled the initial state, so nothing is fetched.
        if (episode != null) return@launch
        intent {
            reduce {
                state.copy(
                    loading = true
                )
            }
        }
        val result = podcastManager.getPodcastEpisode(
            podcastId,
            podcastEpisodeId,
        )

        if (result.indicatesSuccess()) {
            // On success, loadedEpisode is stored so that playEpisode can use it later.
            val podcastEpisode = result.data as PodcastEpisode
            loadedEpisode = podcastEpisode
            val item = PodcastEpisodeItem(
                id = podcastEpisode.slug,
                date = podcastEpisode.publishDate,
                duration = podcastEpisode.audio.duration.seconds,
                title = podcastEpisode.title,
                publication = podcastEpisode.title,
                description = podcastEpisode.description,
                imageUrl = coverImageUrlWithFallback(podcastEpisode),
                audioUrl = podcastEpisode.audioUrl,
                showPremiumLabel = podcastEpisode.showPremiumLabel,
            )
            intent {
                reduce {
                    state.copy(
                        loading = false,
                        episode = item
                    )
                }
            }
        } else {
            // On failure the episode stays null and only an error side effect and the cleared
            // loading flag reach the screen.
            postError(R.string.an_error_occurred)
            intent {
                reduce {
                    state.copy(
                        loading = false
                    )
                }
            }
        }
    }

    /**
     * For example, an episode without a cover gets podcastCoverUrl, which may itself be null,
     * giving no image.
     */
    private fun coverImageUrlWithFallback(episode: PodcastEpisode) =
        episode.coverImageUrl ?: podcastCoverUrl

    private fun playEpisode() = intent {
        // With no passed-in episode, the episode loaded by loadPodcast is used; if none is loaded,
        // ensureAudioUrl fetches the audio URL by podcastId and podcastEpisodeId.
        val episode = this@PodcastEpisodeViewModel.episode ?: loadedEpisode
        // Missing episode fields fall back to podcastEpisodeId for the id, empty titles, a
        // duration of 0 and no art.
        ensureAudioUrl(episode?.audioUrl) { audioUrl ->
            PlayerStateHolder.playPodcastEpisode(
                id = episode?.slug ?: podcastEpisodeId,
                audioUrl = audioUrl,
                artUri = episode?.let { coverImageUrlWithFallback(it) },
                title = episode?.title ?: "",
                subtitle = podcastName,
                durationSeconds = episode?.audio?.duration ?: 0,
                channelTitle = podcastName,
                episodeTitle = episode?.title ?: "",
                episodeEntityId = episode?.guid ?: "",
                channelSlug = podcastId,
                publicationDate = episode?.publishDate
            )
        }
    }

    /**
     * The local flag is cleared at once; the next player update recomputes isPlaying from the
     * player anyway.
     */
    private fun pauseEpisode(action: PodcastEpisodeAction.PauseEpisode) = intent {
        PlayerStateHolder.pause()
        reduce {
            state.copy(
                episode = state.episode?.copy(
                    isPlaying = false,
                )
            )
        }
    }

    /**
     * Wrapped in its own intent so it can be called both from plain code and from inside other
     * intents.
     */
    private fun postError(@StringRes stringRes: Int) = intent {
        postSideEffect(PodcastEpisodeSideEffect.ShowError(stringRes))
    }

    /**
     * Unlike playEpisode, this reads only the passed-in episode, and it always queues under
     * podcastEpisodeId.
     */
    private fun queueEpisode() = intent {
        ensureAudioUrl(episode?.audioUrl) { audioUrl ->
            PlayerStateHolder.addPodcastToTheAudioQueue(
                id = podcastEpisodeId,
                audioUrl = audioUrl,
                artUri = episode?.let { coverImageUrlWithFallback(episode) },
                title = episode?.title ?: "",
                subtitle = podcastName,
                durationSeconds = episode?.audio?.duration ?: 0,
                channelTitle = podcastName,
                episodeTitle = episode?.title ?: "",
                episodeEntityId = episode?.guid ?: "",
                channelSlug = podcastId,
                publicationDate = episode?.publishDate
            )
        }
    }

    private fun removeQueuedEpisode(action: PodcastEpisodeAction.RemoveQueuedEpisode) = intent {
        // Without a passed-in episode there is no slug, so podcastEpisodeId is removed instead.
        (episode?.slug ?: podcastEpisodeId).let {
            PlayerStateHolder.removeExternalAudioFromQueue(it)
        }
    }

    /**
     * Updates are handled on the main thread, and each one rebuilds the playing and queue data
     * before reducing them into the item.
     */
    private fun startObservingAudioState() {
        audioUpdatesSubscription = PlayerStateHolder.playerState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { playerStateUpdate ->
                    currentlyPlaying = if (playerStateUpdate.currentItem is ExternalAudio) {
                        // isPlaying is true only when the queue status is Playing; any other
                        // status counts as not playing.
                        ActiveMedia(
                            playerStateUpdate.currentItem as ExternalAudio,
                            isPlaying = playerStateUpdate.status.state == QueueState.Playing
                        )
                    } else null
                    // The queue is replaced wholesale on every update, so inPlaylist reflects the
                    // player's queue rather than local taps on queue or remove.
                    queuedEpisodes = playerStateUpdate.queue.map { it.audioItem.id }
                    // If no episode has loaded yet, state.episode stays null and the next update
                    // applies the data instead.
                    intent {
                        reduce {
                            state.copy(
                                episode = state.episode?.updatePlayState(
                                    currentlyPlaying,
                                    queuedEpisodes
                                )
                            )
                        }
                    }
                },
                { t ->
                    Timber.w(t, "Audio player state could not be observed")
                    // An Rx error ends the subscription, so no further player updates reach this
                    // screen after this point.
                    postError(R.string.an_error_occurred)
                }
            )
    }

    private fun updateScrollState(action: PodcastEpisodeAction.ScreenScrolled) = intent {
        // The media player shows while scrolling up or idle and hides while scrolling down.
        reduce { state.copy(showMediaPlayer = !action.isScrollingDown) }
    }

    // Uses the given audio URL, or fetches it for this episode when missing
    private suspend fun Syntax<PodcastEpisodeState, PodcastEpisodeSideEffect>.ensureAudioUrl(
        audioUrl: String?,
        actionOnAudio: (String) -> Unit,
    ) {
        // An audio URL that is already known is used directly, with no network call.
        if (audioUrl != null) {
            actionOnAudio(audioUrl)
            return
        }
        Timber.d("Fetching the audio URL of episode $podcastEpisodeId")
        // The fetch uses the constructor ids, not the passed-in episode, so it also works when no
        // episode exists.
        val result = podcastManager.getPodcastEpisodeAudio(
            podcastId,
            podcastEpisodeId,
        )
        if (result.indicatesSuccess()) {
            Timber.d("Fetched the audio URL of episode $podcastEpisodeId")
            actionOnAudio(result.data.url)
        } else {
            // In both failure branches actionOnAudio is never called, so nothing is played or
            // queued.
            when (result.error) {
                is HttpError.AccessDeniedError -> {
                    Timber.w("Access denied to the audio of episode $podcastEpisodeId")
                    // Access denied asks the screen to authenticate instead of showing the generic
                    // error.
                    postSideEffect(PodcastEpisodeSideEffect.Authenticate)
                }
                else -> {
                    Timber.w("Could not fetch the audio of episode $podcastEpisodeId: ${result.error}")
                    postError(R.string.an_error_occurred)
                }
            }
        }
    }

    /**
     * Pairs the player's current external item with whether it is actually playing.
     */
    data class ActiveMedia(
        val podcast: ExternalAudio,
        val isPlaying: Boolean,
    )

    /**
     * Example: the player's current id "a" is playing and the item id is "a", giving isPlaying
     * true; if it is paused, or the ids differ, or nothing is playing, isPlaying is false.
     */
    private fun PodcastEpisodeItem.updatePlayState(
        currentlyPlaying: ActiveMedia?,
        queuedEpisodes: List<String>,
    ): PodcastEpisodeItem {
        return copy(
            isPlaying = currentlyPlaying?.podcast?.id == this.id && currentlyPlaying.isPlaying,
            inPlaylist = queuedEpisodes.contains(id)
        )
    }
}
