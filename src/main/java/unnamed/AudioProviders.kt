/*
 * Declares the outside services the audio player needs: a suspending cover-art loader for external
 * audio and the start and stop analytics reports. The exception covers items the analytics can't
 * report.
 */
package unnamed

import android.graphics.Bitmap

/** Loads the cover art of an outside audio. */
interface ExternalAudioDetailsProvider {
    suspend fun fetchThumbnail(url: String): Bitmap
}

/** Reports when an audio item starts and stops playing; positions are in seconds. */
interface AudioAnalyticsProvider {
    fun logAudioStart(audioItem: MediaItem?, playbackPosition: Int)

    fun logAudioStop(audioItem: MediaItem?, playbackPosition: Int)
}

/** An audio item of a kind the audio analytics can't report. */
class UnsupportedAudioItemException(val started: Boolean) :
    IllegalArgumentException(if (started) "Unsupported audio item started" else "Unsupported audio item")
