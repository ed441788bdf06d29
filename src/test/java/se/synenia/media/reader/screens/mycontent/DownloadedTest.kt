/*
 * Checks that My content > Downloaded follows the downloads, including removals by the automatic
 * delete. An issue is downloaded through the IssueManager from Koin, and the list header counts
 * it. With a two-day automatic delete and the Joda clock moved three days ahead, a fresh launch
 * removes the issue's directory, marks it not offline in IssueInfoCache, and the list shows zero.
 * The helpers tap through the tabs as a user would and read the list's visible rows.
 */
package se.synenia.media.reader.screens.mycontent

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.joda.time.DateTimeUtils
import org.joda.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * My content > Downloaded from the app's start: the issues it lists follow the downloads, also
 * when the automatic delete removes one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class DownloadedTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() {
        stopKoin()
        // The Joda clock offset is process-wide, so it is reset to the system clock to keep it out
        // of later tests.
        DateTimeUtils.setCurrentMillisSystem()
    }

    /** The start page's My content tab, then its Downloaded tab, as a user taps them. */
    private fun openDownloaded(startPage: StartPageActivity) {
        val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        // Selects the third item, index 2, of the bottom bar.
        tabs.selectedItemId = tabs.menu.getItem(2).itemId
        // Waits until both My content tabs exist before choosing one.
        AppUnderTest.idleUntil { startPage.findViewById<TabLayout>(R.id.my_content_tab_layout)?.tabCount == 2 }
        val myContentTabs = startPage.findViewById<TabLayout>(R.id.my_content_tab_layout)!!
        (0 until 2).map { myContentTabs.getTabAt(it)!! }.single { it.id == MyContentFragment.TAB_ID_DOWNLOAD }.view.performClick()
    }

    /** What My content > Downloaded shows: its header, then each issue's name. */
    private fun downloadedList(startPage: StartPageActivity): List<String> =
        startPage.findViewById<RecyclerView>(R.id.my_content_list)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .mapNotNull { (it as? TextView ?: it.findViewById(R.id.issue_name))?.text?.toString() }
        }.orEmpty()

    @Test
    fun anIssueDownloadedBeforeTheAutoDeleteDaysIsDeletedAndNoLongerListed() {
        val ii = IssueIdentifier(2, "2003")
        val first = AppUnderTest.launchToTabs()
        openDownloaded(first.get())
        KoinPlatform.getKoin().get<IssueManager>().downloadIssue(ii)
        // The header is singular for one issue.
        AppUnderTest.idleUntil { downloadedList(first.get()).firstOrNull() == "1 downloaded publication" }
        // Automatic delete set to two days; the reader leaves the app and opens it again three days later.
        Preferences.setAutoDeleteDays(2)
        first.pause().stop().destroy()
        // Three days is 259 200 000 ms, which is past the two-day limit.
        DateTimeUtils.setCurrentMillisOffset(Duration.standardDays(3).millis)
        // The new launch is what runs the automatic delete check.
        val startPage = AppUnderTest.launchToTabs().get()
        AppUnderTest.idleUntil { !File(StorageUtils.getIssueDir(ii)).exists() }
        assertFalse(IssueInfoCache.get(ii)!!.isAvailableOffline)
        openDownloaded(startPage)
        AppUnderTest.idleUntil { downloadedList(startPage) == listOf("0 downloaded publications") }
    }
}
