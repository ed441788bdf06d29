/*
 * Plays an episode in the whole app and sends the STOP action intent of the notification under
 * 675088. It checks that the player stops and the notification is removed, then plays the same
 * episode again. Each wait runs through idleUntil on the player state.
 */
package se.synenia.media.audio.service

import android.app.NotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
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

/** An episode stopped from the now-playing notification plays again when it is played again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ReplayAfterStopTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    /**
     * Stopping Koin lets the next test's launch start the graph afresh.
     */
    @After
    fun stop() = stopKoin()

    private fun player() = PlayerStateHolder.playerState.blockingFirst()

    /**
     * The same arguments both times, so the second call replays the stopped episode.
     */
    private fun play() =
        PlayerStateHolder.playExternalAudio("episode-1", AppUnderTest.server.baseUrl() + "/episode-1.wav", null, "Good morning", "The Morning Podcast", 60)

    @Test
    fun anEpisodePlaysAgainAfterStop() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        AppUnderTest.launch()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        play()
        // Also waits for the notification, since its STOP action is needed next.
        AppUnderTest.idleUntil { player().status.state == QueueState.Playing && notifications.getNotification(675088) != null }

        // Throws if no action's intent ends in .STOP.
        notifications.getNotification(675088)!!.actions
            .first { shadowOf(it.actionIntent).savedIntent.action!!.endsWith(".STOP") }.actionIntent.send()
        AppUnderTest.idleUntil { player().status.state == QueueState.Stopped }
        // Null means the notification was cancelled along with the stop.
        assertEquals(null, notifications.getNotification(675088))

        play()
        AppUnderTest.idleUntil { player().status.state == QueueState.Playing }
    }
}
