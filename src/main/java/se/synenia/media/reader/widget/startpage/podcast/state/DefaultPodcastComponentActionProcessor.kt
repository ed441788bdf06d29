/*
 * Handles the podcast start-page component's actions through an Orbit container: loading episodes,
 * toggling playback and toggling queue membership. LoadEpisodes fetches and sorts the episodes,
 * then starts at most one long-running observer that rewrites each episode's play and queue status
 * from player snapshots. The toggle actions branch on the episode's current status and call
 * PlayerStateHolder, fetching an audio URL from PodcastManager when the episode has none and
 * posting Authenticate on access denial. Loading flags in state are set before the work and
 * cleared in finally blocks, so they reset even when the work throws or is cancelled.
 */
package se.synenia.media.reader.widget.startpage.podcast.state

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.podcastmanager.PodcastManager
import se.synenia.media.reader.widget.startpage.ArticleItemData.AudioQueueStatus
import se.synenia.media.reader.widget.startpage.ArticleItemData.AudioStatus
import se.synenia.media.reader.widget.startpage.podcast.PodcastComponentPresenter
import se.synenia.media.reader.widget.startpage.podcast.entity.PodcastEpisodeItem
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.PodcastStartPageEpisode
import se.synenia.prenly.domain.model.toPodcastEpisode
import se.synenia.prenly.domain.model.startpage.SortOrderType
import unnamed.ExternalAudio
import unnamed.QueueState
import kotlinx.coroutines.rx3.asFlow
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Koin annotations scope one instance to each PodcastComponentPresenter scope, and the
 * container host is passed in when it is created.
 */
@Scope(PodcastComponentPresenter::class)
@Scoped
internal class DefaultPodcastComponentActionProcessor(
    @InjectedParam private val containerHost: ContainerHost<PodcastComponentState, PodcastComponentSideEffect>,
    private val podcastManager: PodcastManager,
) : PodcastComponentActionProcessor {

    /**
     * True while a player-state observer sub-intent is running. It is reset in a finally block, so
     * a later LoadEpisodes can start a new observer after the old one is cancelled or fails.
     */
    private val playerStateObserved = AtomicBoolean(false)

    override fun invoke(action: PodcastComponentAction) {
        when (action) {
            is PodcastComponentAction.LoadEpisodes -> containerHost.intent {
                // The load runs first, then the observer check.
                containerHost.subIntent {
                    process(action)
                }
                // The compareAndSet lets only the first caller start an observer; repeated
                // LoadEpisodes actions still refetch but skip this block.
                if (playerStateObserved.compareAndSet(false, true)) {
                    containerHost.subIntent {
                        try {
                            // This collects a StateFlow, which never completes, so the call
                            // returns only through cancellation or an exception, and only then
                            // does the finally block clear the flag.
                            observePlayerState()
                        } finally {
                            playerStateObserved.set(false)
                        }
                    }
                }
            }
            is PodcastComponentAction.ToggleEpisodePlayState -> containerHost.intent {
                process(action)
            }
            is PodcastComponentAction.ToggleEpisodeQueueState -> containerHost.intent {
                process(action)
            }
        }
    }

    // Keeps the episodes' play and queue status in sync with the player while there are episodes to show.
    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.observePlayerState() {
        // Each new episode list switches the source: an empty list maps to emptyFlow, so no player
        // updates arrive, and a non-empty list subscribes to the RxJava player state converted
        // with asFlow.
        containerHost.container.stateFlow
            .map { it.episodes }
            .flatMapLatest { episodes ->
                if (episodes.isEmpty()) emptyFlow()
                else PlayerStateHolder.playerState.asFlow()
            }
            .collectLatest { snapshot ->
                reduce {

                    // Only an ExternalAudio current item can mark an episode as Playing; any other
                    // item leaves this null.
                    val audioFromPlayer = snapshot.currentItem as? ExternalAudio
                    // Null when there is no ExternalAudio, and true only when the queue state is
                    // Playing.
                    val audioIsPlaying = audioFromPlayer?.let {
                        snapshot.status.state == QueueState.Playing
                    }
                    val queue = snapshot.queue.map { it.audioItem.id }
                    // Every episode is recomputed from the snapshot. For example, with current
                    // item id "a" playing and queue ids ["b"], slug "a" becomes Playing and
                    // Available in the queue, slug "b" becomes Available and Queued, and any other
                    // slug gets Available for both. A Loading status is also overwritten here.
                    val episodes = state.episodes.map { episode ->
                        episode.copy(
                            audioStatus = if (audioFromPlayer?.id == episode.slug && audioIsPlaying == true)
                                AudioStatus.Playing
                            else AudioStatus.Available,
                            audioQueueStatus = if (queue.contains(episode.slug))
                                AudioQueueStatus.Queued
                            else AudioQueueStatus.Available
                        )
                    }

                    state.copy(
                        episodes = episodes,
                    )
                }
            }
    }

    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.process(
        action: PodcastComponentAction.LoadEpisodes,
    ) {
        // Turns on the list spinner before the network call.
        reduce { state.copy(episodesLoading = true) }

        try {
            val result = podcastManager.startPageEpisodes(action.componentId)

            // On failure the previous episode list stays in state and only a warning is logged.
            if (result.indicatesSuccess()) {
                val episodes = result.data.map {
                    it.toEpisodeItem()
                }
                // The when has one branch for each of the two sort orders, so it yields a list in
                // every case. For example, dates 1, 3, 2 become 3, 2, 1 with PUBLISH_DATE_DESC and
                // 1, 2, 3 with PUBLISH_DATE_ASC.
                val sortOrderType = state.params.sortOrderType
                val sortedEpisodes = when (sortOrderType) {
                    SortOrderType.PUBLISH_DATE_DESC -> episodes.sortedByDescending { it.date }
                    SortOrderType.PUBLISH_DATE_ASC -> episodes.sortedBy { it.date }
                }

                reduce { state.copy(episodes = sortedEpisodes) }
            } else {
                Timber.w("Loading podcast episodes failed: %s", result.error)
            }

        } finally {
            // Clears the spinner on success, on failure, and on an exception or cancellation.
            reduce { state.copy(episodesLoading = false) }
        }
    }

    /**
     * New items start as Available for play and queue until the observer applies the player state.
     * publishDate fills both date fields, coverImageUrl fills both image fields, and the audio
     * duration is read as seconds.
     */
    private fun PodcastStartPageEpisode.toEpisodeItem() = PodcastEpisodeItem(
        slug = slug,
        isAudioLoading = false,
        showPremiumLabel = showPremiumLabel,
        audioStatus = AudioStatus.Available,
        audioQueueStatus = AudioQueueStatus.Available,
        date = publishDate,
        duration = audio.duration.toDuration(DurationUnit.SECONDS),
        title = title,
        description = description,
        imageUrl = coverImageUrl,
        audioUrl = audioUrl,
        publicationDate = publishDate,
        podcastCoverImageUrl = coverImageUrl,
        podcastTitle = channelTitle,
        podcastSlug = channelSlug,
        guid = guid,
        episode = toPodcastEpisode(),
    )

    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.process(
        action: PodcastComponentAction.ToggleEpisodePlayState,
    ) {
        // Loading and NotAvailable are ignored, so a tap during loading doesn't start a second
        // playback.
        when (action.episode.audioStatus) {
            AudioStatus.Playing -> {
                processPauseEpisode(action.episode)
            }

            AudioStatus.Available -> {
                processPlayEpisode(action.episode)
            }

            AudioStatus.Loading, AudioStatus.NotAvailable -> {
            }
        }
    }

    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.process(
        action: PodcastComponentAction.ToggleEpisodeQueueState,
    ) {
        when (action.episode.audioQueueStatus) {
            // No state change here; the Queued flag clears only when the observer sees the
            // player's new queue.
            AudioQueueStatus.Queued -> {
                PlayerStateHolder.removeExternalAudioFromQueue(action.episode.slug)
            }

            AudioQueueStatus.Available -> {
                processQueueEpisode(action.episode)
            }

            AudioQueueStatus.NotAvailable -> {
            }
        }
    }

    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.processPauseEpisode(
        episode: PodcastEpisodeItem
    ) {
        // Pauses the player, then optimistically marks the episode Available. The match needs both
        // slug and podcastSlug to be equal.
        PlayerStateHolder.pause()
        reduce {
            val episodes = state.episodes.map { item ->
                if (item.slug == episode.slug && item.podcastSlug == episode.podcastSlug) {
                    item.copy(audioStatus = AudioStatus.Available)
                } else item
            }
            state.copy(episodes = episodes)
        }
    }

    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.processPlayEpisode(
        episode: PodcastEpisodeItem
    ) {
        val id = episode.slug
        val guid = episode.guid
        // Truncates to whole seconds, for example 90.7 s becomes 90.
        val duration = episode.duration.toLong(DurationUnit.SECONDS).toInt()
        // artist and podcastTitle hold the same value, and title and episodeTitle hold the same
        // value.
        val artist = episode.podcastTitle
        val title = episode.title
        val podcastTitle = episode.podcastTitle
        val episodeTitle = episode.title

        // Matches on slug only. isAudioLoading is true only for the Loading status.
        fun updateAudioLoading(
            episodes: List<PodcastEpisodeItem>,
            playingId: String?,
            status: AudioStatus
        ) =
            episodes.map { episodeItem ->
                if (episodeItem.slug == playingId) {
                    episodeItem.copy(
                        audioStatus = status,
                        isAudioLoading = status == AudioStatus.Loading
                    )
                } else {
                    episodeItem
                }
            }

        // Marks the episode as loading before any network request, so the button shows progress.
        reduce { state.copy(
            episodes = updateAudioLoading(state.episodes, id, AudioStatus.Loading),
        ) }
        try {
            // An episode that already has a URL plays straight away, without a request.
            if (episode.audioUrl != null) {
                PlayerStateHolder.playPodcastEpisode(
                    id = id,
                    audioUrl = episode.audioUrl,
                    artUri = episode.artUri,
                    title = title,
                    subtitle = artist,
                    durationSeconds = duration,
                    channelTitle = podcastTitle,
                    episodeTitle = episodeTitle,
                    episodeEntityId = guid,
                    channelSlug = episode.podcastSlug,
                    publicationDate = episode.publicationDate,
                )
            } else {
                // Without a URL, the audio address is fetched by podcast and episode slug.
                val result = podcastManager.getPodcastEpisodeAudio(
                    podcastSlug = episode.podcastSlug,
                    episodeSlug = id,
                )

                if (result.indicatesSuccess()) {
                    PlayerStateHolder.playPodcastEpisode(
                        id = id,
                        audioUrl = result.data.url,
                        artUri = episode.artUri,
                        title = title,
                        subtitle = artist,
                        durationSeconds = duration,
                        channelTitle = podcastTitle,
                        episodeTitle = episodeTitle,
                        episodeEntityId = guid,
                        channelSlug = episode.podcastSlug,
                        publicationDate = episode.publicationDate,
                    )
                } else {
                    when (result.error) {
                        is HttpError.AccessDeniedError -> {
                            Timber.e(result.error.toString())
                            // Access denial asks the UI to start a login through a side effect;
                            // other errors are only logged.
                            postSideEffect(PodcastComponentSideEffect.Authenticate)
                        }

                        else -> {
                            Timber.e("Podcast episode audio failed: %s", result.error)
                        }
                    }
                }
            }
        } finally {
            // Always returns the episode to Available, including after a failure. The observer can
            // then set Playing from the next player snapshot.
            reduce {
                state.copy(
                    episodes = updateAudioLoading(state.episodes, id, AudioStatus.Available),
                )
            }
        }
    }

    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.processQueueEpisode(
        episode: PodcastEpisodeItem
    ) {
        // Queuing sets no loading flag. The callback runs only when a URL is available.
        ensureAudioUrl(episode) { audioUrl ->
            PlayerStateHolder.addPodcastToTheAudioQueue(
                id = episode.slug,
                audioUrl = audioUrl,
                subtitle = episode.podcastTitle,
                title = episode.title,
                artUri = episode.artUri,
                durationSeconds = episode.duration.toLong(DurationUnit.SECONDS).toInt(),
                episodeTitle = episode.title,
                channelTitle = episode.podcastTitle,
                episodeEntityId = episode.guid,
                channelSlug = episode.podcastSlug,
                publicationDate = episode.publicationDate,
            )
        }
    }

    /**
     * Calls onAudioUrl only when a URL is known or was fetched successfully. On failure the
     * callback is skipped, and access denial also posts Authenticate.
     */
    private suspend fun Syntax<PodcastComponentState, PodcastComponentSideEffect>.ensureAudioUrl(
        episode: PodcastEpisodeItem,
        onAudioUrl: (String) -> Unit
    ) {
        if (episode.audioUrl != null) {
            onAudioUrl(episode.audioUrl)
        } else {
            val result = podcastManager.getPodcastEpisodeAudio(
                podcastSlug = episode.podcastSlug,
                episodeSlug = episode.slug,
            )
            if (result.indicatesSuccess()) {
                onAudioUrl(result.data.url)
            } else if (result.error is HttpError.AccessDeniedError) {
                Timber.w("Podcast episode audio needs a login")
                postSideEffect(PodcastComponentSideEffect.Authenticate)
            } else {
                Timber.w("Podcast episode audio failed: %s", result.error)
            }
        }
    }
}
