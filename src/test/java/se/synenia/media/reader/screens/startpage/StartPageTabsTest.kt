/*
 * Launches the app to its tabs against the shared server and checks two things about the start
 * page's layout. Selecting the second tab bar item moves the ViewPager2 to page 1, and the mini
 * player's bottom guideline leaves at least the tab bar's height free. Both tests wait with
 * idleUntil rather than asserting at once, because the pager's move and the layout happen on later
 * passes of the main looper.
 */
package se.synenia.media.reader.screens.startpage

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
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

/**
 * The start page from the app's start: the tab bar switches the pages of the configured tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class StartPageTabsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun tabBarSwitchesThePages() {
        val startPage = AppUnderTest.launchToTabs().get()
        val pager = startPage.findViewById<ViewPager2>(R.id.view_pager)!!
        val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        // Item 1 must be the configured Archive tab, and selecting it must bring the pager to the
        // same index; the test relies on the menu's order matching the pages' order.
        assertEquals("Archive", tabs.menu.getItem(1).title.toString())
        tabs.selectedItemId = tabs.menu.getItem(1).itemId
        AppUnderTest.idleUntil { pager.currentItem == 1 }
    }

    @Test
    fun theMiniPlayerKeepsAboveTheTabBar() {
        val startPage = AppUnderTest.launchToTabs().get()
        val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        val guide = startPage.findViewById<Guideline>(R.id.audio_player_mini_bottom_guide)!!
        // The guideline is read only once the tab bar has a height above zero; against a zero
        // height, the comparison would hold anyway.
        AppUnderTest.idleUntil { tabs.height > 0 }
        val end = (guide.layoutParams as ConstraintLayout.LayoutParams).guideEnd
        assertTrue("guide $end, tab bar ${tabs.height}", end >= tabs.height)
    }
}
