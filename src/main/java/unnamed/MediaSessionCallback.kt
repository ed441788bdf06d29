/*
 * Receives the commands sent to the audio service's session and turns them into playback-state
 * updates and queue operations on the service. Most commands first publish a transitional state
 * such as buffering or skipping, then run the queue change through invokeQueueOperation. Pause,
 * resume and seek act directly on TtsService. Items arrive as JSON in extras or as parcels in a
 * bundle, and a command whose item is missing is ignored.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import se.synenia.media.audio.service.AudioService
import se.synenia.tts.TtsService

/**
 * The audio service's session commands: transport controls, the notification's and media buttons'
 * commands, and the queue commands of the app's players (add, remove, skip to a queued item, and
 * the custom actions remove all, play a batch of items, close).
 */
class MediaSessionCallback(private val service: AudioService) : MediaSessionCompat.Callback() {

    override fun onPlay() {
        // PLAYING and BUFFERING are left alone, so a repeated play does not restart the item. Any
        // other state apart from paused, such as stopped, none or error, starts the current queue
        // item.
        when (service.getCurrentPlaybackState()) {
            // When paused and TtsService.isPlaying() reports true, playback resumes in place and
            // PLAYING is republished at the current position.
            PlaybackStateCompat.STATE_PAUSED -> if (TtsService.isPlaying()) {
                TtsService.resumePlayback()
                service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, service.currentAudioPositionMillis().toLong())
            } else {
                // Paused on a restored item: nothing is loaded yet, so it starts where it was left.
                service.invokeQueueOperation { it.playCurrent() }
            }
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> Unit
            else -> service.invokeQueueOperation { it.playCurrent() }
        }
    }

    override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
        // Only the JSON under AUDIO_ITEM_TO_PLAY is used and the uri argument is ignored. Missing
        // extras or a missing key end the call with no state change.
        val item = extras?.getString(AudioService.AUDIO_ITEM_TO_PLAY)?.let(::mediaItemFromJson) ?: return
        // BUFFERING is published before the queue operation, so clients see loading at once.
        service.updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
        service.invokeQueueOperation { it.startPlayback(item, -1, 0L, true) }
    }

    override fun onPause() {
        // Pausing also stops the progress ticker, so the position published with PAUSED stays
        // fixed.
        TtsService.pausePlayback()
        service.stopAudioProgressTicker()
        service.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, service.currentAudioPositionMillis().toLong())
    }

    override fun onStop() {
        service.handleStop()
    }

    override fun onSeekTo(pos: Long) {
        // The session position is a Long while TtsService takes an Int. The state is republished
        // unchanged with the new position, so clients move their progress.
        TtsService.seekTo(pos.toInt())
        service.updatePlaybackState(service.getCurrentPlaybackState(), pos)
    }

    override fun onSkipToNext() {
        service.updatePlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT)
        // Passes null where onSkipToQueueItem passes the chosen queue id.
        service.invokeQueueOperation { it.skipTo(null) }
    }

    override fun onSkipToPrevious() {
        // Past the first seconds, previous starts the current item over.
        val position = service.currentAudioPositionMillis()
        // The threshold is multiplied by 1000 to compare with the position in milliseconds. If the
        // threshold were 3, a position of 3500 ms would seek to 0, while 2500 ms would skip to the
        // previous item.
        if (position > AudioService.JUMP_TO_AUDIO_BEGINNING_THRESHOLD * 1000) {
            onSeekTo(0L)
        } else {
            service.updatePlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS)
            service.invokeQueueOperation { it.skipToPrevious() }
        }
    }

    override fun onSkipToQueueItem(id: Long) {
        service.updatePlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM)
        service.invokeQueueOperation { it.skipTo(id) }
    }

    override fun onAddQueueItem(description: MediaDescriptionCompat?) {
        // A null description, null extras or a null result from toMediaItem ends the call without
        // touching the queue.
        val item = description?.extras?.toMediaItem() ?: return
        service.invokeQueueOperation { it.addToQueue(item) }
    }

    override fun onRemoveQueueItem(description: MediaDescriptionCompat?) {
        // Removal goes by media id alone, so the description needs nothing but its mediaId.
        val mediaId = description?.mediaId ?: return
        service.invokeQueueOperation { it.removeFromQueue(mediaId) }
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
        // Unknown or null actions match no branch and do nothing.
        when (action) {
            AudioService.CUSTOM_ACTION_REMOVE_ALL_QUEUE_ITEMS -> service.invokeQueueOperation { it.clearQueue() }
            AudioService.CUSTOM_ACTION_PLAY_ITEMS_BATCH -> {
                // The bundle's class loader is set first, so the parcelled items, whose classes
                // are the app's own, can be read back.
                extras?.classLoader = MediaItem::class.java.classLoader
                @Suppress("DEPRECATION")
                val items = extras?.getParcelableArrayList<MediaItem>(AudioService.CUSTOM_ACTION_PLAY_ITEMS_BATCH_ITEMS)
                    ?.toList()
                    ?: return
                // Missing items return before any state change. Otherwise BUFFERING is published
                // and the whole list is handed to enqueue.
                service.updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                service.invokeQueueOperation { it.enqueue(items) }
            }
            AudioService.CUSTOM_ACTION_CLOSE -> service.handleStop(close = true)
        }
    }
}
