/*
 * The voice listener forwards both voice events to TtsManager, whose streams pass them on to
 * subscribers; the start listener only logs.
 */
package se.synenia.media.tts.ttsmanager

import se.synenia.tts.TtsService
import se.synenia.tts.Voice
import timber.log.Timber

/** Hands the service's voice changes to the manager's streams. */
class TtsVoiceListener(private val manager: TtsManager) : TtsService.VoiceConfigurationListener {
    override fun onVoicesChanged(voices: List<Voice>) = manager.onVoicesChanged(voices)

    override fun onCurrentVoiceChanged(voice: Voice?) = manager.onCurrentVoiceChanged(voice)
}

/** Logs how the speech service started. */
class TtsStartListener : TtsService.ServiceInitializedListener {
    override fun initialized() {
        Timber.i("Text-to-speech initialized")
    }

    override fun initializationFailed() {
        Timber.w("Text-to-speech failed to initialize")
    }
}
