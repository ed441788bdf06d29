package se.synenia.tts

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import se.synenia.media.tts.ttsmanager.MessengerClientAdapter
import se.synenia.media.tts.ttsmanager.TtsManager
import se.synenia.media.tts.ttsmanager.TtsStartListener
import se.synenia.media.tts.ttsmanager.TtsVoiceListener
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The speech service as the app starts it: the device engine's voice becomes current and article
 * text is spoken with it. Robolectric's engine has no name, as a device without a speech engine.
 */
@RunWith(RobolectricTestRunner::class)
class TtsServiceTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun speaksWithTheDeviceVoice() {
        val manager = TtsManager.getInstance()
        manager.voice = "default"
        manager.preferences = context.getSharedPreferences("text_to_speech", 0)
        val service = TtsService(context, AudioPlayer(context), MessengerClientAdapter(manager, context, false), false)
        service.addVoiceConfigurationListener(TtsVoiceListener(manager))
        service.start(TtsStartListener())

        // The device engine reports it is ready.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, TtsService.getVoices().size)
        assertSame(TtsService.getVoices()[0], manager.currentVoiceStream.blockingFirst().voice)

        TtsService.speak("The article text")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("The article text", shadowOf(engine).lastSpokenText)

        // Stopped when done, the service lets go of the device engine.
        service.stop()
        assertTrue(shadowOf(engine).isShutdown)
    }

    @Test
    fun goesOnThroughQueuedTextBeforeAnyVoiceIsReady() {
        val manager = TtsManager.getInstance()
        manager.preferences = context.getSharedPreferences("text_to_speech", 0)
        val service = TtsService(context, AudioPlayer(context), MessengerClientAdapter(manager, context, false), false)
        service.start(TtsStartListener())
        val ended = mutableListOf<Int>()
        TtsService.addTextEndListener { _, speechId, _ -> ended += speechId }

        // The engine has not reported ready: the text is passed on unspoken, one after the other.
        val first = TtsService.speak("The first paragraph")
        val second = TtsService.enqueue("The second paragraph")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(first, second), ended)
    }

    @Test
    fun aStreamPlayedOffTheMainThreadWaitsForItsEndWithoutHoldingThePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        val player = AudioPlayer(context)
        val ended = mutableListOf<Boolean>()
        val playing = playOffTheMainThread { player.play(Uri.parse("https://audio.example/ep1.mp3"), 0f, true) { ended += it } }
        assertFalse(thread(isDaemon = true) { player.duration }.apply { join(10_000) }.isAlive)

        // The main thread runs the player's callbacks to the sound's end, and the call returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        playing.join(10_000)
        assertEquals(listOf(false), ended)
    }

    @Test
    fun stopEndsAClipPlayedOffTheMainThread() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val player = AudioPlayer(context)
        val ended = mutableListOf<Boolean>()
        val playing = playOffTheMainThread { player.play("clip.mp3", 1f, 2f, true) { ended += it } }
        assertFalse(thread(isDaemon = true) { player.duration }.apply { join(10_000) }.isAlive)

        player.stop()
        playing.join(10_000)
        assertFalse(playing.isAlive)
        assertEquals(listOf(true), ended)
    }

    /** Plays on a worker thread, as the service's toasts do, and waits until the call waits for the sound's end. */
    private fun playOffTheMainThread(play: () -> Unit): Thread {
        val playing = thread(isDaemon = true, block = play)
        val deadline = System.currentTimeMillis() + 10_000
        while (playing.state != Thread.State.WAITING && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return playing
    }
}
