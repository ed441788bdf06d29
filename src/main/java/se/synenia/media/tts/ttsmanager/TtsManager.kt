/*
 * Holds the text-to-speech state as one shared instance. Three BehaviorSubjects start as no voice,
 * IDLE and an empty list, and replay the latest value to each new subscriber. Only the internal
 * on* methods push into them, and the public streams are hidden views that cannot emit.
 */
package se.synenia.media.tts.ttsmanager

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import se.synenia.tts.TtsService
import se.synenia.tts.Voice

/**
 * The app's text-to-speech state: the speech service, the chosen voice and the voices on offer,
 * as streams for the voice pickers.
 */
class TtsManager private constructor() {

    /** The variant's default voice, used until one is chosen. */
    var voice: String = ""

    /** Where the chosen engine, voice and speech settings are kept. */
    lateinit var preferences: SharedPreferences

    /**
     * Null until set.
     */
    var service: TtsService? = null

    /**
     * VoiceSelection wraps the voice because RxJava rejects null items; this lets "no voice" be
     * emitted.
     */
    private val currentVoiceSubject = BehaviorSubject.createDefault(VoiceSelection(null))
    private val downloadStateSubject = BehaviorSubject.createDefault(DownloadState.IDLE)
    private val voicesSubject = BehaviorSubject.createDefault(emptyList<Voice>())

    @JvmField
    val currentVoiceStream: Observable<VoiceSelection> = currentVoiceSubject.hide()

    @JvmField
    val downloadStateStream: Observable<DownloadState> = downloadStateSubject.hide()

    /** The voices the service offers. */
    @JvmField
    val requiredDownloadsStream: Observable<List<Voice>> = voicesSubject.hide()

    internal fun onVoicesChanged(voices: List<Voice>) = voicesSubject.onNext(voices)

    internal fun onCurrentVoiceChanged(voice: Voice?) = currentVoiceSubject.onNext(VoiceSelection(voice))

    internal fun onDownloadStateChanged(state: DownloadState) = downloadStateSubject.onNext(state)

    companion object {
        // Created eagerly; the private constructor leaves this as the only instance.
        private val instance = TtsManager()

        @JvmStatic
        fun getInstance(): TtsManager = instance
    }
}

/** The current voice; null before the service has chosen one. */
class VoiceSelection(@JvmField val voice: Voice?)

/**
 * Only these two values exist; the adapter sets DOWNLOADING on any progress report and IDLE when
 * it hides the progress.
 */
enum class DownloadState {
    IDLE,
    DOWNLOADING,
}
