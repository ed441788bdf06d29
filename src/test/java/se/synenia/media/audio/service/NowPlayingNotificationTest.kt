/*
 * Runs the whole app against the server AppUnderTest starts, plays an episode through
 * PlayerStateHolder, and works the notification held under id 675088 by sending its action
 * intents. Actions are named by the last segment of the intent action, and each step waits with
 * idleUntil for the player state before asserting. Koin is stopped after each test so the next
 * launch can start it again.
 */
package se.synenia.media.audio.service

import android.app.Notification
import android.app.NotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import unnamed.QueueState

/**
 * The now-playing notification of an episode played from the app: it shows the episode's title and
 * podcast, paused from it, it stays with its Play button, jumps forward and resumes from there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class NowPlayingNotificationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    private fun notification(): Notification? =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(675088)

    /**
     * An action ending in .PAUSE is listed as PAUSE, and tap matches the same dot-prefixed suffix;
     * with no notification the list is empty.
     */
    private fun buttons() = notification()?.actions.orEmpty().map { shadowOf(it.actionIntent).savedIntent.action!!.substringAfterLast('.') }

    /** Taps the notification's button for the action (PLAY, PAUSE, JUMP_FORWARD...). */
    private fun tap(action: String) =
        notification()!!.actions.first { shadowOf(it.actionIntent).savedIntent.action!!.endsWith(".$action") }.actionIntent.send()

    /**
     * Blocks until the state stream has a value and returns the first one.
     */
    private fun player() = PlayerStateHolder.playerState.blockingFirst()

    @Test
    fun pauseThenResumeFromTheNotification() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        AppUnderTest.launch()
        PlayerStateHolder.playExternalAudio("episode-1", AppUnderTest.server.baseUrl() + "/episode-1.wav", null, "Good morning", "The Morning Podcast", 60)
        // Also waits for the PAUSE button, so the notification has been rebuilt for playing before
        // its extras are read.
        AppUnderTest.idleUntil { player().status.state == QueueState.Playing && "PAUSE" in buttons() }
        val extras = notification()!!.extras
        assertEquals(listOf("Good morning", "The Morning Podcast"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { extras.getCharSequence(it)?.toString() })

        tap("PAUSE")
        AppUnderTest.idleUntil { player().status.state == QueueState.Paused }
        assertTrue(buttons().toString(), "PLAY" in buttons())

        tap("JUMP_FORWARD")
        AppUnderTest.idleUntil { player().position >= 15_000 }
        tap("PLAY")
        AppUnderTest.idleUntil { player().status.state == QueueState.Playing }
        // Other buttons are filtered out, so the check is only that PAUSE has replaced PLAY.
        assertEquals(listOf("PAUSE"), buttons().filter { it == "PLAY" || it == "PAUSE" })
    }
}
