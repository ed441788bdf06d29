/*
 * Defines the audio queue's stored forms, whose items may be null when they can't be read back,
 * beside their in-memory counterparts. Also defines the player's states: idle, a restored or
 * playing item, or an error naming the failed item.
 */
package unnamed

import kotlinx.serialization.Serializable

/** The queue as it is stored: the next queue id to hand out and the queued items. */
@Serializable
data class SavedAudioQueue(val nextId: Long, val items: List<SavedQueueItem>)

/** One stored queue entry; the item is null when it could not be read back. */
@Serializable
data class SavedQueueItem(val audioItem: MediaItem?, val queueId: Long)

/** One stored recently played item with how far it was listened to. */
@Serializable
data class RecentlyPlayedItem(val mediaItem: MediaItem?, val listenedSoFarMillis: Long)

/** A recently played item in the audio queue, with how far it was listened to. */
data class QueueItem(val mediaItem: MediaItem, val listenedSoFarMillis: Long)

/** What the audio queue's player does now. */
abstract class AudioPlayerState

/** Nothing is playing; playerClosed tells whether the user closed the player. */
data class IdleState(val playerClosed: Boolean) : AudioPlayerState()

/** A state with an item in the player. */
abstract class PlaybackState : AudioPlayerState()

/** The item restored from storage at start, not yet playing. */
data class RestoredState(val playerClosed: Boolean, val item: QueueItem) : PlaybackState()

/**
 * The item now playing, with how far it has been listened to.
 */
data class PlayingState(val item: QueueItem) : PlaybackState()

/**
 * Not a PlaybackState, so code that treats a PlaybackState as having an item in the player never
 * sees it.
 */
data class ErrorState(val failure: PlaybackFailure) : AudioPlayerState()

/** The item that could not be played. */
data class PlaybackFailure(val mediaItem: MediaItem)
