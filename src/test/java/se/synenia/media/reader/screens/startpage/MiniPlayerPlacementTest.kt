package se.synenia.media.reader.screens.startpage

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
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
 * The start page's mini player from the app's start: it keeps above the tab bar (its own class, as the
 * app's first start in a process is the one a user sees).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class MiniPlayerPlacementTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun theMiniPlayerKeepsAboveTheTabBar() {
        val startPage = AppUnderTest.launchToTabs().get()
        val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        val guide = startPage.findViewById<Guideline>(R.id.audio_player_mini_bottom_guide)!!
        AppUnderTest.idleUntil { tabs.height > 0 }
        val end = (guide.layoutParams as ConstraintLayout.LayoutParams).guideEnd
        assertTrue("guide $end, tab bar ${tabs.height}", end >= tabs.height)
    }
}
