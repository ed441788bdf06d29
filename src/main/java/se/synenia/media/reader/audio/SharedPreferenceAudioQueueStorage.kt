/*
 * Persists audio playback state in a private SharedPreferences file. The saved queue and the
 * recently played list are stored as JSON through mediaItemJson, while the current index and a
 * player-closed flag are stored as primitives. Reads return defaults when nothing is stored. When
 * stored JSON cannot be decoded, the error is logged, the key is deleted and null or an empty list
 * is returned. Every write uses apply, so the change is visible in memory at once but reaches disk
 * asynchronously.
 */
package se.synenia.media.reader.audio

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.koin.core.annotation.Single
import timber.log.Timber
import unnamed.PlaybackStateStore
import unnamed.RecentlyPlayedItem
import unnamed.SavedAudioQueue
import unnamed.mediaItemJson

/**
 * Store audio queue data in shared preferences.
 */
@Single(binds = [PlaybackStateStore::class])
internal class SharedPreferenceAudioQueueStorage(
    val context: Context
) : PlaybackStateStore {

    private val audioQueueStorageKey = "com.prenly.audioQueue_storage_key"
    private val recentlyPlayedAudioQueueStorageKey = "com.prenly.recentlyPlayedAudioQueue_storage_key"
    private val currentlyPlayedAudioStorageKey = "com.prenly.currentlyPlayedAudio_storage_key"
    private val currentlyPlayedAudioIndexStorageKey = "com.prenly.currentlyPlayedAudioIndex_storage_key"
    private val wasPlayerClosedStorageKey = "com.prenly.wasPlayedClosed_storage_key"
    /**
     * The file name is the app package name plus a suffix, which keeps these keys apart from other
     * preference files.
     */
    private val sharedPreferences = context.getSharedPreferences(context.packageName + "_AudioQueue", Context.MODE_PRIVATE)

    /**
     * A missing key and an empty string both return null without decoding. A decode failure
     * removes the key, so later reads do not hit the same error again.
     */
    private fun readJson(key: String): SavedAudioQueue? {
        return sharedPreferences.getString(key, "")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                try {
                    mediaItemJson.decodeFromString<SavedAudioQueue>(it)
                } catch (e: Exception) {
                    Timber.e(e)
                    sharedPreferences.edit().remove(key).apply()
                    null
                }
            }
    }

    private fun saveQueueJsonString(key: String, queue: SavedAudioQueue) {
        val audioQueueString = mediaItemJson.encodeToString(queue)
        sharedPreferences.edit()
            .putString(key, audioQueueString)
            .apply()
    }

    override fun getAudioQueue(): SavedAudioQueue? {
        return readJson(audioQueueStorageKey)
    }

    override fun getCurrentlyPlayingIndex(): Int {
        // Returns -1 when no index has been stored.
        return sharedPreferences.getInt(currentlyPlayedAudioIndexStorageKey, -1)
    }

    override fun getRecentlyPlayedAudioList(): List<RecentlyPlayedItem> {
        // Uses the same empty and corrupt handling as readJson, but yields an empty list instead
        // of null.
        return sharedPreferences.getString(recentlyPlayedAudioQueueStorageKey, "")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                try {
                    mediaItemJson.decodeFromString<List<RecentlyPlayedItem>>(it)
                } catch (e: Exception) {
                    Timber.e(e)
                    sharedPreferences.edit().remove(recentlyPlayedAudioQueueStorageKey).apply()
                    emptyList()
                }
            } ?: emptyList()
    }

    override fun getWasPlayerClosed(): Boolean {
        // Returns false when the flag has never been saved.
        return sharedPreferences.getBoolean(wasPlayerClosedStorageKey, false)
    }

    override fun saveAudioQueue(queue: SavedAudioQueue) {
        saveQueueJsonString(audioQueueStorageKey, queue)
    }

    override fun saveRecentlyPlayedAudioList(queue: List<RecentlyPlayedItem>) {
        // Replaces the whole stored list; nothing is merged with earlier entries.
        val audioQueueString = mediaItemJson.encodeToString(queue)
        sharedPreferences
            .edit()
            .putString(recentlyPlayedAudioQueueStorageKey, audioQueueString)
            .apply()
    }

    override fun saveWasPlayerClosed(wasPlayerClosed: Boolean) {
        sharedPreferences
            .edit()
            .putBoolean(wasPlayerClosedStorageKey, wasPlayerClosed)
            .apply()
    }

    /**
     * There is no range check, so any value, including -1, is stored as given.
     */
    override fun storeCurrentlyPlayingIndex(index: Int) {
        sharedPreferences
            .edit()
            .putInt(currentlyPlayedAudioIndexStorageKey, index)
            .apply()
    }
}
