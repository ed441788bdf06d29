/*
 * Checks the path from the podcast browser to a podcast's details through their view models. The
 * browser's state must list the server's single podcast, and a click action starts the details
 * activity, which the test builds from the recorded intent. The details state must then hold two
 * episodes with the premium label set only on one of them. View models are found by type in a
 * fragment's or activity's ViewModelStore, and Koin is stopped after the test.
 */
package se.synenia.media.reader.screens.podcastdetails

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.synenia.media.reader.testapp.AppUnderTest

/**
 * Podcasts as a listener meets them: the podcast browser lists the server's podcast, and a tap
 * opens its details with its episodes, the premium one labelled. (Playing goes through the media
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
     * Returns the first view model of type T in the store, or null while none has been created
     * yet; keys() and get() are restricted API, hence the suppression.
     */
    @Suppress("RestrictedApi")
    private inline fun <reified T : ViewModel> ViewModelStore.find(): T? =
        keys().map { get(it) }.filterIsInstance<T>().firstOrNull()

    @Test
    fun theBrowserOpensAPodcastWithItsEpisodes() {
        AppUnderTest.launch()
        val browserActivity = Robolectric.buildActivity(PodcastBrowserActivity::class.java).setup().get()
        val browserFragment = browserActivity.supportFragmentManager.fragments.single()
        AppUnderTest.idleUntil {
            // Waits until the browser's state holds a non-empty list of channels.
            browserFragment.viewModelStore.find<PodcastBrowserViewModel>()?.state?.value?.podcastChannels?.isNotEmpty() == true
        }
        val browser = browserFragment.viewModelStore.find<PodcastBrowserViewModel>()!!
        val podcast = browser.state.value.podcastChannels.single()
        assertEquals("The Morning Podcast", podcast.title)

        // The click is sent as an action to the view model instead of tapping a view.
        browser.onAction(PodcastBrowserAction.ItemClicked(podcast))
        var opened: Intent? = null
        AppUnderTest.idleUntil {
            // The intent is started through the application. Each read of nextStartedActivity
            // consumes the intent, so the first one found is kept.
            opened = opened ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            opened != null
        }
        val details = Robolectric.buildActivity(PodcastDetailsActivity::class.java, opened).setup().get()
        AppUnderTest.idleUntil { details.viewModelStore.find<PodcastDetailsViewModel>()?.state?.value?.episodes?.size == 2 }
        val episodes = details.viewModelStore.find<PodcastDetailsViewModel>()!!.state.value.episodes
        // Maps each episode's id to whether its premium label shows.
        assertEquals(mapOf("episode-2" to true, "episode-1" to false), episodes.associate { it.id to it.showPremiumLabel })
    }
}
