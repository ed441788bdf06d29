/*
 * Launches the whole app through launchToTabs against the server AppUnderTest starts. It then
 * checks the start page's bottom tab bar: the bar is visible and Home is its first item.
 */
package se.synenia.media.reader.activity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.launchToTabs
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The app from its start: the flavor's Application starts the Koin graph, the splash runs the launch
 * flow against the stand-in content server (the content URL setting points at it) and opens the
 * start page with the configuration's tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class AppStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    /**
     * Koin is stopped after each test so a new launch can start the graph again.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun splashOpensTheStartPageWithTheConfiguredTabs() {
        // A first start shows the instructions, the title picker and the notification topics (the
        // server offers them to new users) before the start page.
        val startPage = AppUnderTest.launchToTabs().get()
        // The !! fails the test at once if the layout has no tab bar.
        val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        assertEquals("Home", tabs.menu.getItem(0).title.toString())
        assertEquals(android.view.View.VISIBLE, tabs.visibility)
    }
}
