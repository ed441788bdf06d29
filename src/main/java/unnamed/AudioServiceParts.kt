/*
 * Gathers the audio service's helpers: an error naming the item whose audio failed, a source of
 * running playback numbers, and tests of which session states count as playing or active. It also
 * holds the audio focus holder, lookups of the service's collaborators in Koin, and the listener
 * that moves the queue on when a stream ends. Bundle.toMediaItem turns the JSON that media items
 * put in their bundles back into an item.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import org.koin.core.context.GlobalContext
import se.synenia.media.audio.service.AudioService
import se.synenia.tts.TtsAudioEndListener
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/** The item whose audio could not be had. */
class AudioLoadException(val item: MediaItem) : Exception("Could not load audio of ${item.id}")

/** Hands out playback ids: the prefix and a running number. */
class AudioPlaybackIdGenerator {
    /**
     * Starts at 0, so the first incrementAndGet returns 1; the atomic counter gives concurrent
     * callers distinct numbers.
     */
    private val counter = AtomicInteger()
    val prefix = "audio-playback-"

    fun incrementAndGet() = counter.incrementAndGet()
}

/** The session's playback states that count as playing, and as active (playing or paused). */
object PlaybackStates {
    @JvmStatic
    fun isPlaying(state: Int) = when (state) {
        PlaybackStateCompat.STATE_PLAYING,
        PlaybackStateCompat.STATE_BUFFERING,
        PlaybackStateCompat.STATE_CONNECTING,
        PlaybackStateCompat.STATE_FAST_FORWARDING,
        PlaybackStateCompat.STATE_REWINDING,
        PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
        PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS,
        PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> true
        else -> false
    }

    /**
     * Paused counts as active but not as playing; STATE_STOPPED, STATE_NONE and STATE_ERROR are
     * neither.
     */
    @JvmStatic
    fun isActive(state: Int) = isPlaying(state) || state == PlaybackStateCompat.STATE_PAUSED
}

/** Holds the audio service's focus request; losing focus pauses or stops the session. */
class AudioFocusManager(context: Context, @JvmField val controller: MediaControllerCompat) {
    val audioAttributes: AudioAttributesCompat? = AudioAttributesCompat.Builder()
        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
        .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
        .build()
    /**
     * Gets this before currentRequest and audioManager are assigned, so the listener must not read
     * them while it is being constructed.
     */
    val focusChangeListener: AudioManager.OnAudioFocusChangeListener? = AudioFocusChangeListener(this)
    val currentRequest = AtomicReference<AudioFocusRequestCompat?>(null)
    /**
     * Null when the system gives no audio manager; abandon then does nothing.
     */
    val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    fun abandon(request: AudioFocusRequestCompat) {
        audioManager?.let { AudioManagerCompat.abandonAudioFocusRequest(it, request) }
    }
}

/** The services and storage the audio service gets from the app's Koin graph. */
object ProviderFactory {
    /**
     * Each lookup goes to the global Koin context, which must be started before any of these is
     * called.
     */
    fun createArticleAudioDetailsProvider(): ArticleAudioDetailsProvider = GlobalContext.get().get()
    fun createAudioAnalyticsProvider(): AudioAnalyticsProvider = GlobalContext.get().get()
    fun createExternalAudioDetailsProvider(): ExternalAudioDetailsProvider = GlobalContext.get().get()
    fun createAudioQueueStorageProvider(): PlaybackStateStore = GlobalContext.get().get()
}

/** When a stream the audio service started ends by itself, the queue goes on to the next item. */
class AudioEndListener(private val service: AudioService) : TtsAudioEndListener {
    override fun onAudioEnd(id: String, pathname: String, startTime: Float, stopTime: Float, stopping: Boolean) {
        // The stop event is sent for every end, whether or not the stream was being stopped.
        service.sendAnalyticsAudioStopEvent(pathname)
        // Only a stream that ended by itself starts the next item; a stop the service asked for
        // leaves the queue where it is.
        if (!stopping) {
            service.autoStartNextItem()
        }
    }
}

/** The media item a description's extras or a metadata bundle carries in its JSON form. */
fun Bundle.toMediaItem(): MediaItem? = getString(AudioService.AUDIO_ITEM_JSON)?.let(::mediaItemFromJson)
