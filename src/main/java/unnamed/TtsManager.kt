package unnamed

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import se.synenia.tts.TtsAdapter
import se.synenia.tts.TtsService
import se.synenia.tts.Voice
import timber.log.Timber

/** Whether a voice download is running. */
enum class DownloadState { IDLE, DOWNLOADING }

/** The voice that speaks; null while there is none. */
data class VoiceSelection(@JvmField val voice: Voice?)

/**
 * The process's text-to-speech settings and service: the default voice, the stored choice, and
 * the voices, current voice and download state as streams for the voice screens.
 */
class TtsManager private constructor() {
    /** The voice used while the user has chosen none. */
    var voice: String? = null
    lateinit var preferences: SharedPreferences
    var service: TtsService? = null
    /** Run when an expansion file (voice data) has been downloaded. */
    var downloadCallback: Runnable? = null

    private val currentVoice = BehaviorSubject.createDefault(VoiceSelection(null))
    private val voices = BehaviorSubject.createDefault(emptyList<Voice>())
    private val downloadState = BehaviorSubject.createDefault(DownloadState.IDLE)

    @JvmField
    val currentVoiceStream: Observable<VoiceSelection> = currentVoice.hide()
    @JvmField
    val requiredDownloadsStream: Observable<List<Voice>> = voices.hide()
    @JvmField
    val downloadStateStream: Observable<DownloadState> = downloadState.hide()

    fun onVoicesChanged(voices: List<Voice>) = this.voices.onNext(voices)

    fun onCurrentVoiceChanged(voice: Voice?) = currentVoice.onNext(VoiceSelection(voice))

    companion object {
        private val instance = TtsManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Keeps the manager's voice streams in step with the service. */
class TtsVoiceListener(private val manager: TtsManager) : TtsService.VoiceConfigurationListener {
    override fun onVoicesChanged(voices: List<Voice>) = manager.onVoicesChanged(voices)

    override fun onCurrentVoiceChanged(voice: Voice?) = manager.onCurrentVoiceChanged(voice)
}

/** Logs how the speech service's start went. */
class TtsStartListener : TtsService.ServiceInitializedListener {
    override fun initialized() = Timber.d("Text-to-speech initialized")

    override fun initializationFailed() = Timber.w("Text-to-speech has no voice")
}

/** What the speech service asks of the app: the context and the voice stored in the manager's preferences. */
class TtsManagerAdapter(private val manager: TtsManager, private val context: Context) : TtsAdapter {
    override fun debugLog(message: String?) = Timber.d(message)

    override fun onUnspokenUtterance(utterance: String?): Long = 0L

    override fun onVoiceLoadError(message: String?) = Timber.e(message)

    override fun setProgressStatus(source: String?, status: Long, progress: Long) = Unit

    override fun hideProgressStatus() = Unit

    override fun downloadExpansionFile(onDownloaded: Runnable?) {
        manager.downloadCallback = onDownloaded
    }

    override fun getContext(): Context = context

    override fun getSelectedTtsPackage(): String? = null

    override fun setSelectedTtsPackage(ttsPackage: String?) = Unit

    override fun getSelectedVoice(): String? = manager.preferences.getString("voice", manager.voice)

    override fun setSelectedVoice(voice: String?) {
        manager.preferences.edit().putString("voice", voice).apply()
    }

    override fun getSpeechRate(): Float = 1.0f

    override fun getSpeechPitch(): Float = 1.0f

    override fun getAcapelaVoicePath(): String? = null
}
