/*
 * Connects to the audio service as a media browser. Once connected, it builds a controller from
 * the session token and registers a callback on it. The connect step and that callback feed three
 * behavior subjects, whose read-only views give subscribers the latest playback state, queue and
 * metadata. The controller field is set on connect and cleared when the session is destroyed;
 * while it is null, play and addToQueue only log. mediaBrowser is public and its connect call is
 * left to the owner, so commands take effect only after it connects.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import se.synenia.media.audio.service.AudioService
import timber.log.Timber

/**
 * The app's connection to the audio service: it connects as a media browser, keeps the session's
 * controller, and publishes the session's playback state, queue and metadata.
 */
class MediaBrowserConnection(context: Context) {
    /**
     * Keeps the application context when there is one, so the long-lived browser and controller do
     * not hold on to the given context; falls back to that context when applicationContext is
     * null.
     */
    private val appContext = context.applicationContext ?: context

    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so a client that
     * subscribes after connecting still gets the current state. They start empty, so nothing is
     * emitted before the first connect.
     */
    private val playbackStates = BehaviorSubject.create<PlaybackStateCompat>()
    private val queues = BehaviorSubject.create<List<MediaSessionCompat.QueueItem>>()
    private val metadata = BehaviorSubject.create<MediaMetadataCompat>()

    /**
     * hide() exposes the subjects as plain Observables, so callers cannot push values into them.
     */
    val playbackStateUpdates: Observable<PlaybackStateCompat> = playbackStates.hide()
    val queueUpdates: Observable<List<MediaSessionCompat.QueueItem>> = queues.hide()
    val metadataUpdates: Observable<MediaMetadataCompat> = metadata.hide()

    /** The session's controller while connected. */
    var mediaController: MediaControllerCompat? = null
        private set

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Null states are skipped, so subscribers keep the last non-null state.
            state?.let(playbackStates::onNext)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            // A null queue is published as an empty list. toList copies the session's mutable
            // list, so later changes to that list do not reach subscribers.
            queues.onNext(queue?.toList() ?: emptyList())
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // The qualified this is needed because the parameter named metadata shadows the
            // subject field.
            metadata?.let(this@MediaBrowserConnection.metadata::onNext)
        }

        override fun onSessionDestroyed() {
            // Dropping the controller makes play and addToQueue log and return until a new
            // connection sets it again.
            mediaBrowser.disconnect()
            mediaController = null
        }
    }

    /**
     * The connection callback refers to mediaBrowser itself; that works because the callback only
     * runs after construction, when the property is assigned. The last argument passes no root
     * hints.
     */
    val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(
        appContext,
        ComponentName(appContext, AudioService::class.java),
        object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                // The session token is only available after connecting, so the controller is
                // created here and not at construction.
                val controller = MediaControllerCompat(appContext, mediaBrowser.sessionToken)
                controller.registerCallback(controllerCallback)
                mediaController = controller
                // The first values, so the combined player state starts at once.
                playbackStates.onNext(controller.playbackState ?: PlaybackStateCompat.Builder().build())
                queues.onNext(controller.queue?.toList() ?: emptyList())
                metadata.onNext(controller.metadata ?: MediaMetadataCompat.Builder().build())
            }

            override fun onConnectionFailed() {
                // After a failed connection mediaController stays null, so every command only
                // logs.
                Timber.w("Could not connect to the audio service")
            }
        },
        null
    )

    /** Plays the item at once. */
    fun play(item: MediaItem) {
        // The log call returns Unit, so this logs and leaves the function in one step.
        val controller = mediaController ?: return Timber.w("Not connected to the audio service")
        // The item's JSON travels in the extras under AUDIO_ITEM_TO_PLAY.
        // MediaSessionCallback.onPlayFromUri reads only that JSON and ignores the URI.
        controller.transportControls.playFromUri(
            item.mediaUri,
            Bundle().apply { putString(AudioService.AUDIO_ITEM_TO_PLAY, toJsonString(item)) }
        )
    }

    /** Adds the item at the end of the queue. */
    fun addToQueue(item: MediaItem) {
        val controller = mediaController ?: return Timber.w("Not connected to the audio service")
        // The description's extras carry the item, and onAddQueueItem on the session side turns
        // them back into a MediaItem; a description without usable extras is dropped there.
        controller.addQueueItem(item.mediaDescription)
    }
}
