/*
 * Holds the app-wide audio player state and passes the screens' playback commands on to the audio
 * service. On first use it connects a media browser and merges the connection's playback, queue
 * and metadata streams into one PlayerState, kept in a behaviour subject. Screens read that state
 * as playerState and as per-second playerTimingUpdates. Commands either build ArticleMediaRequest
 * or ExternalAudio items for the connection or go through the media controller's transport
 * controls; without a controller most commands just log a warning. Guards such as pause and seekTo
 * judge by the last cached state.
 */
package se.synenia.media.reader.audio

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import org.joda.time.LocalDate
import se.synenia.media.audio.service.AudioService
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import unnamed.AudioServiceQueueItem
import unnamed.ArticleMediaRequest
import unnamed.ArticleMetadata
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber
import unnamed.ExternalAudio
import unnamed.MediaBrowserConnection
import unnamed.PlaybackStatus
import unnamed.PlayerState
import unnamed.PlayerStateCombiner
import unnamed.PodcastInfo
import unnamed.QueueDefaults
import unnamed.QueueState

/**
 * Despite the name, gives an empty string, not null, when no section lists the article.
 */
fun Issue.firstSectionOrNull(articleId: Int) = getSectionsByArticleId(articleId)?.firstOrNull()?.name ?: ""

object PlayerStateHolder {
    /**
     * Starting state: Stopped, no skipping, empty queue, no item, position 0 and speed 1. It stays
     * this way until all three connection streams have emitted.
     */
    private val audioPlayerCurrentState: BehaviorSubject<PlayerState> = BehaviorSubject.createDefault(
        PlayerState(
            PlaybackStatus(QueueState.Stopped, false, false),
            QueueDefaults.emptyQueue, null, 0, 1f, SystemClock.elapsedRealtime()
        )
    )
    private var playerStateDisposable: Disposable = Disposable.empty()
    /**
     * The application context is used because the object outlives any activity.
     */
    private val connection = MediaBrowserConnection(SyneniaReaderApplication.context)

    private fun startPlayback(issue: Issue, articleId: Int, articleName: String?, articleSlug: String?) {
        connection.play(prenlyAudioFromIssueAndArticle(issue, articleId, articleName, articleSlug))
    }

    private fun currentPlaybackState(): QueueState? {
        val state = audioPlayerCurrentState.value
        val playbackStatus = state?.status
        return playbackStatus?.state
    }

    init {
        // combineLatest waits for one value from each stream and then emits on any change. Errors
        // go to the global RxJava handler instead of ending silently.
        playerStateDisposable = Observable.combineLatest(
            connection.playbackStateUpdates,
            connection.queueUpdates,
            connection.metadataUpdates,
            PlayerStateCombiner
        ).subscribe({ state: PlayerState ->
            audioPlayerCurrentState.onNext(state)
        }, RxJavaPlugins::onError)
        // Connecting is started here, so the first use of the object opens the service connection.
        connection.mediaBrowser.connect()
    }

    data class QueueItemData(
        val issue: Issue,
        val articleId: Int,
        val articleName: String
    )

    fun startOrResume(issue: Issue, articleId: Int, articleName: String?, articleSlug: String?) {
        val currentState = audioPlayerCurrentState.value
        val currentItem = currentState?.currentItem
        /**
         * Resume is used only for a paused player that holds the same article. Any other case,
         * including a playing or stopped player, queues a fresh playback of the article.
         */
        val isPaused = currentState?.status?.state === QueueState.Paused
        val isCurrentItemTheSameAsTheNewOne =
            (currentItem is ArticleMediaRequest &&
                    currentItem.isSameArticle(issue.id, articleId.toLong())
                    )

        if (!isPaused || !isCurrentItemTheSameAsTheNewOne) {
            startPlayback(issue, articleId, articleName, articleSlug)
        } else {
            val controller = connection.mediaController
            if (controller != null) {
                // Resuming keeps the current position, which a new play request would not.
                controller.transportControls.play()
            } else {
                Timber.w("Not connected to the audio service")
            }
        }
    }

    fun startOrResume(issue: Issue, article: Article) {
        startOrResume(issue, article.id, article.name, article.slug)
    }

    private fun getThumbnailId(issue: Issue, articleId: Int): String? {
        return issue.getArticle(articleId)?.getMedia()?.firstOrNull()?.checksum
    }

    private fun prenlyAudioFromIssueAndArticle(
        issue: Issue,
        articleId: Int,
        articleName: String?,
        articleSlug: String?
    ): ArticleMediaRequest {
        // For example, issue "abc" and article 12 give id "abc:12" and the URI QUEUE:abc:12. The
        // same article therefore always maps to the same id.
        val uniqueId = "${issue.id}:${articleId}"
        // Missing names and slugs become empty strings. The thumbnail checksum comes from the
        // article's first media item, if any.
        return ArticleMediaRequest(
            issue.identifier.titleId,
            issue.id ?: "",
            issue.name,
            articleId.toLong(),
            issue.firstSectionOrNull(articleId),
            articleName ?: "",
            getThumbnailId(issue, articleId),
            Uri.parse("QUEUE:$uniqueId"),
            uniqueId,
            0,
            ArticleMetadata(
                issue.identifier.titleId,
                issue.publicationDate,
                issue.slug ?: "",
                issue.id ?: "",
                articleId.toString(),
                articleName ?: "",
                articleSlug ?: ""
            )
        )
    }

    fun previousItem() {
        val controller = connection.mediaController
        if (controller != null) {
            controller.transportControls.skipToPrevious()
        } else {
            Timber.w("Not connected to the audio service")
        }
    }

    fun nextItem() {
        val controller = connection.mediaController
        if (controller != null) {
            controller.transportControls.skipToNext()
        } else {
            Timber.w("Not connected to the audio service")
        }
    }

    /**
     * Example: 90 seconds gives 90000 milliseconds.
     */
    private fun toMilliseconds(durationSeconds: Int) =
        (durationSeconds * 1000).toLong()

    fun playExternalAudio(
        id: String,
        audioUrl: String,
        artUri: String?,
        title: String,
        subtitle: String,
        durationSeconds: Int
    ) {
        // ExternalAudio items built here carry no podcast info, unlike playPodcastEpisode.
        connection.play(
            ExternalAudio(
                id,
                Uri.parse(audioUrl),
                artUri,
                title,
                subtitle,
                toMilliseconds(durationSeconds),
                null
            )
        )
    }

    fun addExternalAudioToQueue(
        id: String,
        audioUrl: String,
        artUri: String?,
        title: String,
        subtitle: String,
        durationSeconds: Int,
    ) {
        connection.addToQueue(
            ExternalAudio(
                id,
                Uri.parse(audioUrl),
                artUri,
                title,
                subtitle,
                toMilliseconds(durationSeconds),
                null
            )
        )
    }

    fun playPodcastEpisode(
        id: String,
        audioUrl: String,
        artUri: String?,
        title: String,
        subtitle: String,
        durationSeconds: Int,
        channelTitle: String,
        episodeTitle: String,
        episodeEntityId: String,
        channelSlug: String,
        publicationDate: LocalDate?,
    ) {
        // Podcast fields ride along with the item so the service can tell episodes from plain
        // external audio.
        val podcastInfo = PodcastInfo(
            channelTitle,
            episodeTitle,
            episodeEntityId,
            channelSlug,
            publicationDate
        )
        connection.play(
            ExternalAudio(
                id,
                Uri.parse(audioUrl),
                artUri,
                title,
                subtitle,
                toMilliseconds(durationSeconds),
                podcastInfo
            )
        )
    }

    fun addPodcastToTheAudioQueue(
        id: String,
        audioUrl: String,
        artUri: String?,
        title: String,
        subtitle: String,
        durationSeconds: Int,
        channelTitle: String,
        episodeTitle: String,
        episodeEntityId: String,
        channelSlug: String,
        publicationDate: LocalDate?,
    ) {
        val podcastInfo = PodcastInfo(
            channelTitle,
            episodeTitle,
            episodeEntityId,
            channelSlug,
            publicationDate
        )
        connection.addToQueue(
            ExternalAudio(
                id,
                Uri.parse(audioUrl),
                artUri,
                title,
                subtitle,
                toMilliseconds(durationSeconds),
                podcastInfo,
            )
        )
    }

    fun playSelectedQueueItem(selectedQueueItemId: QueueItemId) {
        val controller = connection.mediaController
        if (controller != null) {
            // The id is the queue id the service gave the item, not the media id.
            controller.transportControls.skipToQueueItem(selectedQueueItemId.id)
        } else {
            Timber.w("Not connected to the audio service")
        }
    }

    fun resume() {
        val controller = connection.mediaController
        if (controller != null) {
            controller.transportControls.play()
        } else {
            Timber.w("Not connected to the audio service")
        }
    }

    /**
     * Stopping is skipped when the cached state is not active, even if a controller exists.
     */
    fun stop() {
        if (isPlayerActive()) {
            val controller = connection.mediaController
            if (controller != null) {
                controller.transportControls.stop()
            } else {
                Timber.w("Not connected to the audio service")
            }
        } else {
            Timber.w("The player is not active: %s", currentPlaybackState())
        }
    }

    fun pause() {
        val state = audioPlayerCurrentState.value
        val playbackState = state?.status
        val queueState = playbackState?.state

        // Pausing is sent only when the last reported state is Playing; otherwise it is just
        // logged.
        if (queueState == QueueState.Playing) {
            val controller = connection.mediaController
            if (controller != null) {
                controller.transportControls.pause()
            } else {
                Timber.w("Not connected to the audio service")
            }
        } else {
            Timber.w("The player is not playing: %s", queueState)
        }
    }

    fun clearQueue() {
        val controller = connection.mediaController

        if (controller != null) {
            // Asks the service to empty its queue through a custom action with no extras.
            controller.transportControls.sendCustomAction(
                AudioService.CUSTOM_ACTION_REMOVE_ALL_QUEUE_ITEMS, null
            )
        } else {
            Timber.w("Not connected to the audio service")
        }
    }

    fun removeItemFromQueueByArticleId(articleId: Long, issueId: String) {
        removeItemFromQueue { isTheArticleInQueue(articleId, issueId, it) }
    }

    /**
     * Removes only the first item matching the selector. With no state, no match or no controller
     * it returns silently.
     */
    private fun removeItemFromQueue(itemSelector: (AudioServiceQueueItem) -> Boolean) {
        val currentState = audioPlayerCurrentState.value ?: return
        val queueItemToRemove = currentState.queue.firstOrNull(itemSelector) ?: return

        connection.mediaController?.removeQueueItem(queueItemToRemove.audioItem.mediaDescription)
    }

    fun removeItemFromQueue(queueItemId: QueueItemId) {
        removeItemFromQueue { item -> isTheItemInQueue(queueItemId, item) }
    }

    /**
     * Only ExternalAudio items are matched here, while isAudioInTheQueue matches any item type by
     * id.
     */
    fun removeExternalAudioFromQueue(audioId: String) {
        removeItemFromQueue { item -> isTheExternalAudioInQueue(audioId, item) }
    }

    private fun isTheArticleInQueue(
        articleId: Long,
        issueId: String,
        queueItem: AudioServiceQueueItem
    ): Boolean {
        return queueItem.audioItem.let {
            when (it) {
                is ArticleMediaRequest -> {
                    it.articleId == articleId && it.issueId == issueId
                }
                else -> false
            }
        }
    }

    private fun isTheExternalAudioInQueue(
        uniqueId: String,
        queueItem: AudioServiceQueueItem
    ): Boolean {
        return queueItem.audioItem.let {
            when (it) {
                is ExternalAudio -> {
                    it.id == uniqueId
                }
                else -> false
            }
        }
    }

    private fun isTheItemInQueue(
        queueItemId: QueueItemId,
        queueItem: AudioServiceQueueItem
    ): Boolean {
        return queueItem.queueId == queueItemId.id
    }

    fun seekTo(position: Long) {
        if (isPlayerActive()) {
            val controller = connection.mediaController
            if (controller != null) {
                controller.transportControls.seekTo(position)
            } else {
                Timber.w("Not connected to the audio service")
            }
        } else {
            Timber.w("The player is not active: %s", currentPlaybackState())
        }
    }

    /**
     * Reads the active flag of the cached QueueState; with no state it is false.
     */
    private fun isPlayerActive(): Boolean = currentPlaybackState()?.active ?: false

    fun playItemsBatch(articles: List<QueueItemData>) {
        // Batch items carry no article slug.
        val itemsToAdd = articles.map {
            prenlyAudioFromIssueAndArticle(
                it.issue, it.articleId, it.articleName, null
            )
        }

        connection.mediaController?.transportControls?.let {
            val customActionBundle = Bundle()
            // The items go as a parcelable list under the service's batch key, and the service
            // reads them from the bundle.
            customActionBundle.putParcelableArrayList(
                AudioService.CUSTOM_ACTION_PLAY_ITEMS_BATCH_ITEMS, ArrayList(itemsToAdd)
            )

            it.sendCustomAction(
                AudioService.CUSTOM_ACTION_PLAY_ITEMS_BATCH,
                customActionBundle
            )
        } ?: Timber.w("Not connected to the audio service")
    }

    fun addItemToQueue(
        issue: Issue,
        articleId: Int,
        articleName: String?,
        articleSlug: String?
    ) {
        connection.addToQueue(prenlyAudioFromIssueAndArticle(issue, articleId, articleName, articleSlug))
    }

    fun isArticleInAudioQueue(articleId: Long, issueId: String): Boolean {
        val audioPlayerState = audioPlayerCurrentState.value ?: return false
        return audioPlayerState.queue.any { isTheArticleInQueue(articleId, issueId, it) }
    }

    fun isAudioInTheQueue(audioId: String): Boolean {
        val audioPlayerState = audioPlayerCurrentState.value ?: return false
        // Matches on media id across every item type.
        return audioPlayerState.queue.any { it.audioItem.id == audioId }
    }

    /**
     * Both deltas are in milliseconds and are added to the estimated current position by seekBy.
     */
    const val SEEK_DELTA_SKIP_FORWARD = 15_000L // 15 seconds
    const val SEEK_DELTA_SKIP_BACK = -15_000L // 15 seconds

    /**
     * Exposes the subject read-only; new subscribers get the latest state at once.
     */
    val playerState: Observable<PlayerState>
        get() = audioPlayerCurrentState

    fun seekBy(delta: Long) {
        if (isPlayerActive()) {
            // the delta is passed on with this fixed offset added
            val newPosition = audioPlayerCurrentState.value?.let { state ->
                ((SystemClock.elapsedRealtime() - state.lastUpdateTime) * state.playbackSpeed + state.position).toLong()
            }.let { (it ?: 0L) + delta }
            connection.mediaController?.transportControls?.seekTo(newPosition) ?: Timber.w("Not connected to the audio service")
        } else {
            Timber.w("The player is not active: %s", currentPlaybackState())
        }
    }

    fun close() {
        val controller = connection.mediaController

        if (controller != null) {
            // Closing is a custom action that the service handles, not a stop.
            controller.transportControls.sendCustomAction(
                AudioService.CUSTOM_ACTION_CLOSE, Bundle.EMPTY
            )
        } else {
            Timber.w("Not connected to the audio service")
        }
    }

    val playerTimingUpdates: Observable<PlaybackTiming>
        get() = playerState.switchMap { state ->
            (if (state.status.state == QueueState.Playing) {
                // ticks every second, starting right away
                Observable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
            } else {
                 Observable.just(1)
            }).map { state }
        }.map { playbackState ->
            val position = ((SystemClock.elapsedRealtime() - playbackState.lastUpdateTime) *
                    playbackState.playbackSpeed + playbackState.position).toLong()
            // Duration is read from the subject's value at tick time; 0 when there is no item.
            val duration = audioPlayerCurrentState.value?.currentItem?.durationMillis ?: 0L
            PlaybackTiming(duration, position)
        }

    /**
     * Wraps a service queue id so it cannot be mixed up with article or media ids.
     */
    @JvmInline
    value class QueueItemId(val id: Long)

}
