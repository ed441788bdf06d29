/*
 * Drives the voice list screen under Robolectric from a real app start: AppUnderTest launches the
 * app, the shadow speech engine is told it initialised, then VoiceSelectActivity is built, laid
 * out, read and clicked. The content server is started once for the class before any Application
 * exists, and Koin is stopped after each test because each test's Application starts it again. The
 * row is checked against TtsService's single voice, and the choice against the engine's last
 * spoken text and TtsManager's current voice stream.
 */
package se.synenia.media.reader.screens.voiceselect

import android.os.Looper
import android.speech.tts.TextToSpeech
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import se.synenia.media.reader.R
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.tts.ttsmanager.TtsManager
import se.synenia.tts.TtsService

/**
 * The voice list as the settings open it: the speech service the app starts at launch offers the
 * device's voice, the list shows it checked under its header, and a tap chooses it (the engine
 * announces the choice).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class VoiceSelectTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun listsTheDeviceVoiceAndChoosesIt() {
        // Launch comes first: the speech engine instance read next is the last one made, which is
        // the one the app's start created.
        AppUnderTest.launch()
        // The device's speech engine reports it is ready (Robolectric's engine does not by itself).
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Runs the work the init callback posted, so the voices are known before the activity asks
        // for them.
        shadowOf(Looper.getMainLooper()).idle()

        val activity = Robolectric.buildActivity(VoiceSelectActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.voice_list)!!
        // Two items are the header and the one voice row, which is why the voice is child 1 below.
        AppUnderTest.idleUntil { (list.adapter?.itemCount ?: 0) == 2 }
        // A RecyclerView makes its child views only when laid out; without measure and layout
        // getChildAt would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // single() fails the test unless exactly one voice is offered.
        val voice = TtsService.getVoices().single()
        val row = list.getChildAt(1) as CheckedTextView
        assertEquals(voice.name, row.text.toString())
        assertTrue(row.isChecked)

        // Choosing the voice announces it with the engine and keeps it current.
        row.performClick()
        // The click's work is posted to the main looper, so it must run before the engine's spoken
        // text is read.
        shadowOf(Looper.getMainLooper()).idle()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(activity.getString(se.synenia.tts.R.string.notification_standard_voice_chosen), engine.lastSpokenText)
        assertSame(voice, TtsManager.getInstance().currentVoiceStream.blockingFirst().voice)
    }
}
