/*
 * Tests walk the podcast screens in Robolectric against a server started once for the class. Each
 * test launches the app, builds an activity, then has AppUnderTest.idleUntil poll until a view
 * model taken from a ViewModelStore has loaded state, and only then asserts on it. The browser
 * test follows the intent that the item click starts and builds the details activity from it. It
 * then sends a synthetic drag to that activity and checks that the player stays shown. After each
 * test, Koin's global context is stopped so none outlives the test.
 */
package se.synenia.media.reader.screens.podcastdetails

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserAction
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserActivity
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserViewModel
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeActivity
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeViewModel
import se.synenia.media.reader.testapp.AppUnderTest

/**
 * Podcasts as a listener meets them: the podcast browser lists the server's podcast, and a tap
 * opens its details with its episodes, the premium one labelled; a short drag there leaves the player
 * shown, and an episode opens by its id alone. (Playing goes through the media
 * session, relayed by testapp/MediaSessionRelay; the audio service's tests play and queue.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class PodcastPlayerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    /**
     * Scans every key in the store and returns the first view model of type T, or null if none
     * exists yet, which is why the polling lambdas use ?. chains; reified lets filterIsInstance
     * check T at runtime, and keys() is restricted API.
     */
    @Suppress("RestrictedApi")
    private inline fun <reified T : ViewModel> ViewModelStore.find(): T? =
        keys().map { get(it) }.filterIsInstance<T>().firstOrNull()

    /** A finger put on the middle of the screen, moved [dy] px down, held still and lifted. */
    private fun drag(activity: Activity, dy: Float) {
        // The finger lands at the centre of the decor view; each event shares downTime t and has
        // eventTime t plus its offset.
        val root = activity.window.decorView
        val x = root.width / 2f
        val y = root.height / 2f
        val t = SystemClock.uptimeMillis()
        // The finger goes down at 0, reaches dy/2 at 16 ms and dy at 32 ms, holds at dy until 200
        // ms and lifts at 250 ms; with a slop of 8, dy is 18, giving positions 0, 9, 18, 18, 18.
        val moves = listOf(
            Triple(MotionEvent.ACTION_DOWN, 0f, 0L), Triple(MotionEvent.ACTION_MOVE, dy / 2, 16L),
            Triple(MotionEvent.ACTION_MOVE, dy, 32L), Triple(MotionEvent.ACTION_MOVE, dy, 200L), Triple(MotionEvent.ACTION_UP, dy, 250L),
        )
        for ((action, at, time) in moves) {
            val event = MotionEvent.obtain(t, t + time, action, x, y + at, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            // Idling after each event runs whatever the views posted before the next event
            // arrives.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theBrowserOpensAPodcastWithItsEpisodes() {
        AppUnderTest.launch()
        val browserActivity = Robolectric.buildActivity(PodcastBrowserActivity::class.java).setup().get()
        // single() fails unless exactly one fragment is attached.
        val browserFragment = browserActivity.supportFragmentManager.fragments.single()
        AppUnderTest.idleUntil {
            // Comparing with == true treats a null anywhere in the chain as not ready yet.
            browserFragment.viewModelStore.find<PodcastBrowserViewModel>()?.state?.value?.podcastChannels?.isNotEmpty() == true
        }
        val browser = browserFragment.viewModelStore.find<PodcastBrowserViewModel>()!!
        val podcast = browser.state.value.podcastChannels.single()
        assertEquals("The Morning Podcast", podcast.title)

        browser.onAction(PodcastBrowserAction.ItemClicked(podcast))
        var opened: Intent? = null
        AppUnderTest.idleUntil {
            // nextStartedActivity removes the intent from the queue, so the elvis keeps the first
            // one found instead of overwriting it with a later null.
            opened = opened ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            opened != null
        }
        val details = Robolectric.buildActivity(PodcastDetailsActivity::class.java, opened).setup().get()
        AppUnderTest.idleUntil { details.viewModelStore.find<PodcastDetailsViewModel>()?.state?.value?.episodes?.size == 2 }
        val episodes = details.viewModelStore.find<PodcastDetailsViewModel>()!!.state.value.episodes
        // Map equality ignores order, so this checks that exactly these two ids are present and
        // which one is labelled premium.
        assertEquals(mapOf("episode-2" to true, "episode-1" to false), episodes.associate { it.id to it.showPremiumLabel })
        // A drag down 10 px past the touch slop, under the hide-on-scroll threshold, leaves the player shown.
        drag(details, ViewConfiguration.get(details).scaledTouchSlop + 10f)
        // idleFor advances the clock 500 ms, so delayed main-looper tasks started by the drag run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(details.viewModelStore.find<PodcastDetailsViewModel>()!!.state.value.showMediaPlayer)
    }

    @Test
    fun anEpisodeWithoutCoverOpensByItsId() {
        AppUnderTest.launch()
        // The intent carries only podcast and episode ids and names, with both null arguments left
        // empty.
        val intent = PodcastEpisodeActivity.podcastEpisodeIntent(
            RuntimeEnvironment.getApplication(), "morning-podcast", "The Morning Podcast", null, "episode-1", null,
        )
        val screen = Robolectric.buildActivity(PodcastEpisodeActivity::class.java, intent).setup().get()
        AppUnderTest.idleUntil { screen.viewModelStore.find<PodcastEpisodeViewModel>()?.state?.value?.episode != null }
        assertEquals("Good morning", screen.viewModelStore.find<PodcastEpisodeViewModel>()!!.state.value.episode!!.title)
    }
}
