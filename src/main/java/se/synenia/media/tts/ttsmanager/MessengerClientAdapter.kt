/*
 * Bridges the speech service's TtsAdapter calls to TtsManager. Engine and voice choices are stored
 * under the keys below, and rate and pitch are read from there. Any progress report becomes
 * DOWNLOADING and hiding it becomes IDLE, whatever the status values. manager.preferences is
 * lateinit, so it must be set before any preference call, or the call throws.
 */
package se.synenia.media.tts.ttsmanager

import android.content.Context
import se.synenia.tts.TtsAdapter
import timber.log.Timber

/**
 * The speech service's view of the app: the chosen engine and voice and the speech settings are
 * kept in the manager's preferences; download progress goes to the manager's stream. This flavor
 * has no extra voice files (no expansion file, no Acapela voices).
 */
class MessengerClientAdapter(
    private val manager: TtsManager,
    private val context: Context,
    private val debug: Boolean,
) : TtsAdapter {

    override fun debugLog(message: String) {
        // Logs only when built with debug set.
        if (debug) Timber.d(message)
    }

    override fun onUnspokenUtterance(utterance: String): Long {
        Timber.w("Not spoken: %s", utterance)
        // Returns 0 after logging the skipped utterance.
        return 0
    }

    override fun onVoiceLoadError(message: String) {
        Timber.w("Voice failed to load: %s", message)
    }

    override fun setProgressStatus(source: String, status: Long, progress: Long) =
        manager.onDownloadStateChanged(DownloadState.DOWNLOADING)

    override fun hideProgressStatus() = manager.onDownloadStateChanged(DownloadState.IDLE)

    /**
     * Calls onDownloaded at once, on the caller's thread.
     */
    override fun downloadExpansionFile(onDownloaded: Runnable) = onDownloaded.run()

    override fun getContext(): Context = context

    override fun getSelectedTtsPackage(): String? = manager.preferences.getString(KEY_TTS_PACKAGE, null)

    override fun setSelectedTtsPackage(ttsPackage: String) {
        manager.preferences.edit().putString(KEY_TTS_PACKAGE, ttsPackage).apply()
    }

    /**
     * Falls back to manager.voice, empty by default, when no voice has been stored.
     */
    override fun getSelectedVoice(): String = manager.preferences.getString(KEY_VOICE, null) ?: manager.voice

    override fun setSelectedVoice(voice: String?) {
        // SharedPreferences treats a null value as removal, so the next read falls back to
        // manager.voice.
        manager.preferences.edit().putString(KEY_VOICE, voice).apply()
    }

    /**
     * Both default to 1 until a value is stored; the adapter itself never writes these keys.
     */
    override fun getSpeechRate(): Float = manager.preferences.getFloat(KEY_SPEECH_RATE, 1f)

    override fun getSpeechPitch(): Float = manager.preferences.getFloat(KEY_SPEECH_PITCH, 1f)

    override fun getAcapelaVoicePath(): String? = null

    private companion object {
        const val KEY_TTS_PACKAGE = "tts_package"
        const val KEY_VOICE = "tts_voice"
        const val KEY_SPEECH_RATE = "speech_rate"
        const val KEY_SPEECH_PITCH = "speech_pitch"
    }
}
