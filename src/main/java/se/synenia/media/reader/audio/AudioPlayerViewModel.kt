package se.synenia.media.reader.audio

import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Optional
import java.util.concurrent.TimeUnit

import org.koin.android.annotation.KoinViewModel

import se.synenia.media.reader.base.generic.extension.formatSecondsShort
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

import unnamed.MediaItem
import unnamed.QueueState
import unnamed.PlaybackStatus
import unnamed.ArticleMediaRequest
import unnamed.ExternalAudio
import unnamed.PlayerState

/**
 * The audio player views' model: it turns the audio service's player state ([PlayerStateHolder])
 * into the mini and maxi players' [AudioPlayerView.AudioPlayerModel] and passes the players'
 * buttons on to the service. One instance is shared by an activity's player views.
 */
@KoinViewModel
class AudioPlayerViewModel : ViewModel() {

    /** A one-off effect for the player views, such as an error dialog. */
    data class AudioPlayerUiEvent(val effect: UiEffect)

    sealed interface UiEffect

    /** The current item could not be played. */
    data object ErrorPlayingAudio : UiEffect

    /** A new item is playing: a player hidden by scrolling shows again. */
    data object ResetMiniPlayerStateEvent : UiEffect

    private val _uiState = MutableLiveData<AudioPlayerView.AudioPlayerModel>()
    val uiState: LiveData<AudioPlayerView.AudioPlayerModel> = _uiState

    private val uiEvents = PublishSubject.create<AudioPlayerUiEvent>()
    /** The status bar colour the top bar told; none yet means the player reads the window's own. */
    private val statusBarColor = BehaviorSubject.createDefault(Optional.empty<Int>())
    private var stateDisposable: Disposable? = null

    private var lastQueueSize: Int? = null
    private var shouldDisplayPlayerAfterQueueChange = false
    private var lastMediaId: String? = null
    private var lastQueueState: QueueState? = null

    /** Starts following the player; later calls do nothing while it is followed. */
    fun startObservingAudioState() {
        if (stateDisposable != null) return
        stateDisposable = Observable.combineLatest(
            PlayerStateHolder.playerState,
            PlayerStateHolder.playerTimingUpdates,
            statusBarColor,
        ) { state, timing, color -> Triple(state, timing, color) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (state, timing, color) ->
                onPlayerState(state)
                _uiState.value = state.toUiModel(timing, color.orElse(null))
            }
    }

    /** Only the events sent while the returned data is observed, so an event is not shown again. */
    fun observeUiEvents(): LiveData<AudioPlayerUiEvent> = object : MutableLiveData<AudioPlayerUiEvent>() {
        private var disposable: Disposable = Disposable.disposed()

        override fun onActive() {
            disposable = uiEvents.subscribe { value = it }
        }

        override fun onInactive() {
            disposable.dispose()
        }
    }

    fun statusBarColorChanged(@ColorInt color: Int) = statusBarColor.onNext(Optional.of(color))

    fun controlButtonClicked() {
        if (lastQueueState == QueueState.Playing) PlayerStateHolder.pause() else PlayerStateHolder.resume()
    }

    fun closeAudioButtonClicked() = PlayerStateHolder.close()

    fun skipBackClicked() = PlayerStateHolder.seekBy(PlayerStateHolder.SEEK_DELTA_SKIP_BACK)

    fun skipForwardClicked() = PlayerStateHolder.seekBy(PlayerStateHolder.SEEK_DELTA_SKIP_FORWARD)

    fun onSkipToNextClicked() = PlayerStateHolder.nextItem()

    fun onSkipToPreviousClicked() = PlayerStateHolder.previousItem()

    /** The seek bar's position, in seconds. */
    fun userChangedPosition(positionSeconds: Int) = PlayerStateHolder.seekTo(positionSeconds.toMillisLong())

    fun queueItemRemoved(queueId: Long) = PlayerStateHolder.removeItemFromQueue(PlayerStateHolder.QueueItemId(queueId))

    fun queueCleared() = PlayerStateHolder.clearQueue()

    fun playSelectedQueueItem(queueId: Long) =
        PlayerStateHolder.playSelectedQueueItem(PlayerStateHolder.QueueItemId(queueId))

    override fun onCleared() {
        stateDisposable?.dispose()
    }

    /**
     * Keeps the player shown after an item is added to the queue until it is closed, sends an error
     * event when the player turns to Error and a reset event when another item starts.
     */
    private fun onPlayerState(state: PlayerState) {
        val queueState = state.status.state
        val previousQueueSize = lastQueueSize
        if (previousQueueSize != null && state.queue.size > previousQueueSize) {
            shouldDisplayPlayerAfterQueueChange = true
        }
        if (queueState == QueueState.Closed || state.queue.isEmpty()) {
            shouldDisplayPlayerAfterQueueChange = false
        }
        lastQueueSize = state.queue.size
        if (queueState == QueueState.Error && lastQueueState != QueueState.Error) {
            uiEvents.onNext(AudioPlayerUiEvent(ErrorPlayingAudio))
        }
        lastQueueState = queueState
        val mediaId = state.currentItem?.id
        if (mediaId != null && mediaId != lastMediaId) {
            uiEvents.onNext(AudioPlayerUiEvent(ResetMiniPlayerStateEvent))
        }
        lastMediaId = mediaId
    }

    private fun PlayerState.toUiModel(timing: PlaybackTiming, statusBarColor: Int?): AudioPlayerView.AudioPlayerModel {
        val item = currentItem
        val subtitle = item?.subtitle ?: ""
        return AudioPlayerView.AudioPlayerModel(
            currentlyPlayingMediaId = item?.id,
            playerState = status.toPlayerState(item?.id ?: "", shouldDisplayPlayerAfterQueueChange),
            title = item?.title ?: "",
            miniPlayerSubtitleTimeRemainingSuffix = subtitle,
            maximizedStateSubtitle = AudioPlayerView.AudioPlayerModel.MaximizedStateSubtitle(subtitle, ""),
            timeRemaining = if (item == null || timing.duration <= 0) "" else
                timing.remaining.coerceAtLeast(0).toSecondsInt().formatSecondsShort(),
            imageData = item?.createThumbnailDataObject(),
            duration = timing.duration.toSecondsInt(),
            position = timing.position.toSecondsInt(),
            statusBarColor = statusBarColor,
            queueItems = queue.map {
                AudioPlayerView.AudioQueueItemModel(
                    it.queueId, it.audioItem.id, it.audioItem.title, it.audioItem.subtitle,
                    it.audioItem.createThumbnailDataObject()
                )
            },
            previousItemAvailable = status.canSkipToPrevious,
            nextItemAvailable = status.canSkipToNext,
        )
    }
}

/**
 * Article requests always map to a thumbnail; external audio only when it has art, and any other
 * item type shows no image.
 */
private fun MediaItem.createThumbnailDataObject(): ImageData? = when (this) {

    is ArticleMediaRequest -> ImageData.PrenlyImage(
        IssueMediaThumbnail(
            IssueIdentifier(this.titleId, this.issueId),
            Media(checksum = this.thumbnailChecksum, _type = "image/jpeg")
        )
    )

    is ExternalAudio -> this.artUri?.let { artUri -> ImageData.ImageUrl(artUri) }

    else -> null
}

/**
 * Converts whole seconds to milliseconds, e.g. 90 becomes 90000.
 */
private fun Int.toMillisLong(): Long = TimeUnit.SECONDS.toMillis(this.toLong())

@Suppress("CyclomaticComplexMethod")
private fun PlaybackStatus.toPlayerState(
    mediaId: String,
    shouldDisplayPlayerAfterQueueChange: Boolean,
): AudioPlayerView.AudioPlayerModel.PlayerState = when (this.state) {
    QueueState.Playing -> AudioPlayerView.AudioPlayerModel.PlayerState.Playing
    QueueState.Loading -> AudioPlayerView.AudioPlayerModel.PlayerState.Loading
    QueueState.Error -> AudioPlayerView.AudioPlayerModel.PlayerState.Error
    else -> {
        // Idle stays visible while the queue is active, right after a queue change, or while a
        // media id is set and the queue is not closed.
        AudioPlayerView.AudioPlayerModel.PlayerState.Idle(
            isActive = state.active || shouldDisplayPlayerAfterQueueChange ||
                    (mediaId.isNotBlank() && state != QueueState.Closed)
        )
    }
}

/**
 * Truncates toward zero, so 1999 ms becomes 1 second.
 */
private fun Long.toSecondsInt(): Int = TimeUnit.MILLISECONDS.toSeconds(this).toInt()
