/*
 * Keeps a pending play queue and a newest-first list of recently played items, with currentIndex
 * pointing into that list, and mirrors both to PlaybackStateStore. The init block restores
 * everything from storage. Every play path (enqueue, skipTo, playNext, playCurrent,
 * skipToPrevious) ends in startPlayback, which emits Loading, then Playing or Error, on
 * currentItemFlow. Queue changes go through persistQueue, which publishes a copy to queueFlow and
 * optionally writes to disk. Queue entries get ids from nextQueueId, which is reset to 0 when the
 * queue is cleared or empties in playNext.
 */
package unnamed

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import se.synenia.media.audio.service.AudioService
import timber.log.Timber
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong

/**
 * Keeps the audio queue, the recently played items and the player state,
 * and persists them in the given store.
 */
class AudioQueueManager(
    audioService: AudioService,
    private val storage: PlaybackStateStore,
    private val audioDetailsProvider: ArticleAudioDetailsProvider
) {

    // Queue state
    val queue = LinkedList<AudioQueueItem>()
    /**
     * Index 0 is the most recently started item; startPlayback keeps at most ten entries.
     */
    val recentlyPlayed = LinkedList<QueueItem>()
    /**
     * incrementAndGet hands out ids starting at 1 after a reset; the counter is restored from the
     * saved queue so new ids do not repeat saved ones.
     */
    private val nextQueueId = AtomicLong(0)

    // Persistence state
    var currentIndex = -1
        /**
         * -1 means no current item, and getCurrentItem then returns null.
         */
        private set
    private var playerClosed = false

    // Player state
    private val _currentItemState = MutableStateFlow<AudioPlayerState>(IdleState(playerClosed))
    val currentItemFlow: StateFlow<AudioPlayerState> = _currentItemState

    // Queue state for UI
    private val _queueState = MutableStateFlow<List<AudioQueueItem>>(emptyList())
    val queueFlow: StateFlow<List<AudioQueueItem>> = _queueState

    init {
        // Load persisted state on initialization
        val savedQueue = storage.audioQueue
        val recentlyPlayedList = storage.recentlyPlayedAudioList
        playerClosed = storage.wasPlayerClosed
        currentIndex = storage.currentlyPlayingIndex
        // Idle is emitted first and is replaced below by RestoredState only when the restored
        // index points at an entry.
        _currentItemState.value = IdleState(playerClosed)

        // Restore queue
        if (savedQueue != null && savedQueue.items.isNotEmpty()) {
            nextQueueId.set(savedQueue.nextId)
            // Saved entries whose audioItem is null are dropped; the others keep their saved queue
            // ids.
            queue.addAll(savedQueue.items.mapNotNull { item ->
                item.audioItem?.let { AudioQueueItem(it, item.queueId) }
            })
        }
        // false because the queue was just read from storage; only queueFlow needs the value.
        persistQueue(queue, false) // Emit initial queue state

        // Restore recently played
        if (recentlyPlayedList.isNotEmpty()) {
            recentlyPlayed.addAll(recentlyPlayedList.mapNotNull { item ->
                item.mediaItem?.let { QueueItem(it, item.listenedSoFarMillis) }
            })
            // A stored index past the end of the restored list yields null here, leaving the Idle
            // state.
            getCurrentItem()?.let {
                _currentItemState.value = RestoredState(playerClosed, QueueItem(it.mediaItem, it.listenedSoFarMillis))
            }
        }
    }

    /**
     * Update playback position for current item
     */
    fun updatePosition(position: Long) {
        val currentItem = getCurrentItem()
        if (currentItem != null) {
            // Replaces the entry with a copy holding the new position; the whole list is written
            // to storage on every call.
            recentlyPlayed[currentIndex] =
                QueueItem(currentItem.mediaItem, position)
            storage.saveRecentlyPlayedAudioList(toStoredRecentlyPlayed(recentlyPlayed))
        } else {
            Timber.w("No current item to save the position of")
        }
    }

    /**
     * Update playback state
     */
    fun updatePlaybackState(playbackState: QueueState) {
        // Any state other than Closed counts as open, so Error or Playing both store false.
        playerClosed = playbackState == QueueState.Closed
        storage.saveWasPlayerClosed(playerClosed)
    }

    /**
     * Get current item from recently played
     */
    fun getCurrentItem(): QueueItem? {
        // Guards against an index stored for a longer list, e.g. index 7 with five restored items
        // gives null.
        return if (recentlyPlayed.isNotEmpty() && currentIndex > -1 && currentIndex < recentlyPlayed.size) {
            recentlyPlayed[currentIndex]
        } else {
            null
        }
    }

    /**
     * Get recently played item at index
     */
    fun getRecentItem(index: Int): QueueItem? {
        return try {
            if (index < recentlyPlayed.size && index >= 0) {
                recentlyPlayed[index]
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    private fun persistQueue(items: List<AudioQueueItem>, persistToDisk: Boolean) {
        if (persistToDisk) {
            val toSave = SavedAudioQueue(
                nextQueueId.get(),
                items.map { SavedQueueItem(it.audioItem, it.queueId) }
            )
            storage.saveAudioQueue(toSave)
        }
        // toList emits a copy, so later changes to queue do not alter the list collectors already
        // hold.
        _queueState.value = items.toList()
    }

    /**
     * Start playback of an item
     */
    suspend fun startPlayback(
        mediaItem: MediaItem,
        index: Int,
        listenedSoFarMillis: Long,
        isCustomItem: Boolean
    ) {
        // Loading is shown before the possibly slow detail lookup for article requests. The
        // collector sees it before Playing, so a Playing equal to the last one still plays.
        _currentItemState.value = LoadingState(QueueItem(mediaItem, listenedSoFarMillis))
        yield()

        // Only article requests need a lookup to get their URI and duration; other items play as
        // given.
        val result = if (mediaItem is ArticleMediaRequest) {
            playIssueArticle(mediaItem)
        } else {
            Pair(mediaItem, QueueState.Playing)
        }
        val metadataItem = result.first

        // Add to recently played if this is a new track
        val currentTrackUrl = getCurrentItem()?.mediaItem?.mediaUri
        // Items are matched by mediaUri: starting the item that is already current leaves the list
        // and index untouched and only re-emits the state.
        if (currentTrackUrl != metadataItem.mediaUri) {
            if (isCustomItem) {
                // Items from the queue or enqueue are added at the front; items chosen from the
                // history only move currentIndex.
                recentlyPlayed.addFirst(QueueItem(metadataItem, listenedSoFarMillis))
                // Adding an eleventh entry drops the oldest one, at index 10.
                if (recentlyPlayed.size > 10) {
                    recentlyPlayed.removeAt(10)
                }
                storage.saveRecentlyPlayedAudioList(toStoredRecentlyPlayed(recentlyPlayed))
                currentIndex = 0
            } else {
                currentIndex = index
            }
            storage.storeCurrentlyPlayingIndex(currentIndex)
        }

        // A failed lookup is still recorded in the recently played list above before Error is
        // emitted.
        if (result.second == QueueState.Error) {
            _currentItemState.value = ErrorState(PlaybackFailure(metadataItem))
            updatePlaybackState(QueueState.Error)
        } else {
            _currentItemState.value = PlayingState(QueueItem(metadataItem, listenedSoFarMillis))
            updatePlaybackState(QueueState.Playing)
        }
    }

    private suspend fun fetchAudioDetails(issueId: String, articleId: Int) =
        withContext(Dispatchers.IO) {
            // await suspends until the single result arrives, running the lookup on the IO
            // dispatcher.
            audioDetailsProvider.getArticleAudioDetails(issueId, articleId).await()
        }

    /**
     * Skip to a specific track or go to previous
     * @param trackId queue trackId or null for previous
     */
    suspend fun skipTo(trackId: Long?) {
        // An id not found in the queue does nothing: no removal, no playback.
        if (trackId != null) {
            // Remove from queue if in queue
            val itemToRemove = queue.find { it.queueId == trackId }
            if (itemToRemove != null) {
                queue.remove(itemToRemove)
                persistQueue(queue, true)
            }
            itemToRemove?.audioItem?.let { startPlayback(it, -1, 0L, true) }
        } else {
            // Go to previous in recently played
            if (currentIndex > 0) {
                val prevItem = getRecentItem(currentIndex - 1)
                if (prevItem != null) {
                    startPlayback(prevItem.mediaItem, currentIndex - 1, prevItem.listenedSoFarMillis, false)
                } else {
                    playNext()
                }
            } else {
                playNext()
            }
        }
    }

    suspend fun playCurrent() {
        val currentItem = getCurrentItem()
        if (currentItem != null) {
            startPlayback(currentItem.mediaItem, currentIndex, currentItem.listenedSoFarMillis, false)
        } else {
            Timber.w("No current item to play")
        }
    }

    suspend fun enqueue(mediaItems: List<MediaItem>) {
        // The first item starts at once instead of being queued; the rest go to the front of the
        // queue in order, e.g. enqueue of A, B, C plays A and makes the queue B, C, then the older
        // entries.
        mediaItems.firstOrNull()?.let { startPlayback(it, -1, 0L, true) }
        if (mediaItems.size > 1) {
            val newItems = mediaItems.drop(1).map { AudioQueueItem(it, nextQueueId.incrementAndGet()) }
            queue.addAll(0, newItems)
            persistQueue(queue, true)
        }
    }

    suspend fun playIssueArticle(metadataItem: ArticleMediaRequest): Pair<MediaItem, QueueState> {
        val audioQueueItem = metadataItem
        val issueDetails =
            fetchAudioDetails(
                audioQueueItem.issueId,
                audioQueueItem.articleId.toInt()
            )

        // On success, the request is copied with the resolved URI and duration; on failure, the
        // error is logged and the unchanged request is returned with Error.
        return when (issueDetails) {
            is ArticleAudioDetailsSuccess -> {
                val uri = Uri.parse(issueDetails.url)
                Pair(
                    audioQueueItem.copy(mediaUri = uri, duration = issueDetails.duration),
                    QueueState.Playing
                )
            }
            is ArticleAudioDetailsFailure -> {
                Timber.e(issueDetails.error)
                Pair(audioQueueItem, QueueState.Error)
            }
        }
    }

    /**
     * Go back to the item played before the current one (the recently played list is newest first)
     */
    suspend fun skipToPrevious() {
        // currentIndex + 1 is the older entry; at the oldest entry getRecentItem returns null and
        // nothing happens.
        val prevItem = getRecentItem(currentIndex + 1)
        if (prevItem != null) {
            startPlayback(prevItem.mediaItem, currentIndex + 1, prevItem.listenedSoFarMillis, false)
        }
    }

    /**
     * Add an item at the end of the queue
     */
    fun addToQueue(mediaItem: MediaItem) {
        queue.add(AudioQueueItem(mediaItem, nextQueueId.incrementAndGet()))
        persistQueue(queue, true)
    }

    /**
     * Remove the queued entries of an item
     */
    fun removeFromQueue(mediaId: String) {
        // removeAll returns true only if at least one entry matched, so storage is written only on
        // a real change.
        if (queue.removeAll { it.audioItem.id == mediaId }) {
            persistQueue(queue, true)
        }
    }

    fun clearQueue() {
        queue.clear()
        // With no entries left, no live id can collide with ids restarted from 1.
        nextQueueId.set(0)
        persistQueue(queue, true)
    }

    /**
     * Play the next item in queue
     */
    suspend fun playNext() {
        // poll returns null on an empty queue; the queue is persisted even then.
        val nextItem = queue.poll()
        persistQueue(queue, true)

        if (queue.isEmpty()) {
            nextQueueId.set(0)
        }

        nextItem?.audioItem?.let {
            startPlayback(it, -1, 0, true)
        } ?: run {
            // An empty queue emits Idle with false, i.e. not closed, rather than starting
            // anything.
            _currentItemState.value = IdleState(false)
        }
    }
}

private fun toStoredRecentlyPlayed(items: List<QueueItem>) =
    items.map { RecentlyPlayedItem(it.mediaItem, it.listenedSoFarMillis) }
