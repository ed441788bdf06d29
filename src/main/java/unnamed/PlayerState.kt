/*
 * Defines the player snapshot clients observe and the function that builds it from the three
 * values MediaBrowserConnection publishes. PlayerStateCombiner maps the session's state code to a
 * QueueState and reads the skip flags from the action bits. It also rebuilds the queued and
 * current items from their bundles, and passes on the position with its update time and speed so
 * clients can advance it themselves.
 */
package unnamed

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.rxjava3.functions.Function3
import se.synenia.media.audio.service.AudioService

/** The audio service's player as its clients see it. */
data class PlaybackStatus(
    val state: QueueState,
    val canSkipToNext: Boolean,
    val canSkipToPrevious: Boolean,
)

/**
 * The player state the audio service publishes: its status, the queue, the item in the player,
 * and the position at lastUpdateTime (elapsed realtime) that advances at playbackSpeed.
 */
data class PlayerState(
    val status: PlaybackStatus,
    val queue: List<AudioServiceQueueItem>,
    val currentItem: MediaItem?,
    val position: Long,
    val playbackSpeed: Float,
    val lastUpdateTime: Long,
)

/**
 * One shared empty queue, exposed as a static field for Java callers.
 */
object QueueDefaults {
    @JvmField
    val emptyQueue: List<AudioServiceQueueItem> = emptyList()
}

/** Combines the session's playback state, queue and metadata into a [PlayerState]. */
object PlayerStateCombiner :
    Function3<PlaybackStateCompat, List<MediaSessionCompat.QueueItem>, MediaMetadataCompat, PlayerState> {

    override fun apply(
        playbackState: PlaybackStateCompat,
        queue: List<MediaSessionCompat.QueueItem>,
        metadata: MediaMetadataCompat,
    ): PlayerState {
        // Missing extras or a missing key count as not closed.
        val closed = playbackState.extras?.getBoolean(AudioService.KEY_STATE_CLOSED) == true
        // Stopped and none become Closed only when the closed flag is set; every other code, such
        // as buffering or skipping, counts as Loading.
        val state = when (playbackState.state) {
            PlaybackStateCompat.STATE_PLAYING -> QueueState.Playing
            PlaybackStateCompat.STATE_PAUSED -> QueueState.Paused
            PlaybackStateCompat.STATE_ERROR -> QueueState.Error
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE ->
                if (closed) QueueState.Closed else QueueState.Stopped
            else -> QueueState.Loading
        }
        // The skip flags test single bits of the action mask. A mask holding ACTION_SKIP_TO_NEXT
        // but not ACTION_SKIP_TO_PREVIOUS gives canSkipToNext true and canSkipToPrevious false.
        val actions = playbackState.actions
        // Queue entries whose extras are missing or yield no item are dropped, so the queue can be
        // shorter than the session's. Each kept entry keeps its session queue id.
        return PlayerState(
            PlaybackStatus(
                state,
                actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L,
                actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L,
            ),
            queue.mapNotNull { item ->
                item.description.extras?.toMediaItem()?.let { AudioServiceQueueItem(it, item.queueId) }
            },
            metadata.bundle.toMediaItem(),
            playbackState.position,
            playbackState.playbackSpeed,
            playbackState.lastPositionUpdateTime,
        )
    }
}
