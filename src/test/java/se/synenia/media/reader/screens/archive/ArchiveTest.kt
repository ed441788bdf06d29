/*
 * Opens the archive tab of the launched app and checks the issue list, a downloaded issue's
 * button, search hits with their header, the login message, and the From date picker. openArchive
 * finds the ArchiveFragment by its pager tag and subscribes to the view model's result stream,
 * keeping the latest value in shown. Each test then acts on the view model and polls shown through
 * AppUnderTest.idleUntil. startPage, fragment and viewModel are set only by openArchive, so every
 * test calls it first.
 */
package se.synenia.media.reader.screens.archive

import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterTitles
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog
import se.synenia.media.reader.screens.archive.models.ArchiveItemData
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.draw
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.prenly.domain.model.IssueIdentifier
import java.util.TimeZone

/**
 * The archive tab of the started app against the stand-in server: the issue list, a downloaded
 * issue's Delete, the search with its hit count, and the login message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ArchiveTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    private lateinit var startPage: StartPageActivity
    private lateinit var fragment: ArchiveFragment
    private lateinit var viewModel: ArchiveViewModel
    /**
     * The latest ArchiveItemData from searchResultStream; null until the first value arrives.
     */
    private var shown: ArchiveItemData? = null

    /** Opens the archive tab of the started app and follows what its list shows. */
    private fun openArchive(started: ActivityController<StartPageActivity> = AppUnderTest.launch()) {
        startPage = started.get()
        val pager = startPage.findViewById<ViewPager2>(R.id.view_pager)!!
        val tabBar = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        var tag = "f1"
        // When the tab bar is filled, menu item 1 is the archive and its fragment is tagged "f1".
        if (tabBar.menu.size() > 0) {
            tabBar.selectedItemId = tabBar.menu.getItem(1).itemId
        } else {
            // The start page's configuration has not reached its tabs yet: its own adapter and
            // tab selection, as the tab bar does, and the titles from the title manager.
            val color = ColorConfiguration(null, R.color.tabbarSelectedItemTextDefault)
            (pager.adapter as StartPageAdapter).setTabPages(
                listOf(TabPage(0, 0, "Archive", 0, TabPage.TabPageType.ARCHIVE, null, color, color)))
            // Selecting position 0 creates the archive fragment under the tag "f0".
            startPage.selectTabInTabLayout(0)
            TitleManagerImpl.getInstance().loadTitles().blockingFirst()
            tag = "f0"
        }
        AppUnderTest.idleUntil { startPage.supportFragmentManager.findFragmentByTag(tag) != null }
        fragment = startPage.supportFragmentManager.findFragmentByTag(tag) as ArchiveFragment
        // Two cached titles mean the title list has arrived, so the list covers both titles.
        AppUnderTest.idleUntil { fragment.view != null && TitleCache.getTitles().size == 2 }
        val field = ArchiveFragment::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
        // The private viewModel field holds a Lazy delegate; value gives the fragment's instance.
        viewModel = (field.get(fragment) as Lazy<*>).value as ArchiveViewModel
        // Subscribed before any query, so every later result is recorded.
        viewModel.searchResultStream.subscribe { shown = it }
    }

    /**
     * The header, when there is one, is the first item.
     */
    private fun header() = shown?.items?.firstOrNull() as? HeaderArchiveItem

    @Test
    fun listsTheIssuesOfAllTitles() {
        openArchive()
        // Seven issues across both titles, and the header counts each issue as one hit.
        AppUnderTest.idleUntil { shown?.items?.count { it is IssueArchiveItem } == 7 }
        assertEquals("7 hits", header()!!.headerString)
        // isFinished means no page is left to load.
        assertTrue(shown!!.isFinished)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDownloadedIssueShowsItsDelete() {
        // The first start's steps answered: the archive lies uncovered, as the reader sees it.
        openArchive(AppUnderTest.launchToTabs())
        AppUnderTest.idleUntil { shown?.items?.count { it is IssueArchiveItem } == 7 }
        // The free issue's cell, scrolled to, downloads it with its button, which then deletes it.
        val position = shown!!.items.indexOfFirst { (it as? IssueArchiveItem)?.issueIdentifier == IssueIdentifier(2, "2003") }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.archive_items_list)!!
        // Scrolling binds the cell, so its view holder can be found by position.
        list.scrollToPosition(position)
        fun button() = list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(R.id.download_button)
        AppUnderTest.idleUntil { button()?.isShown == true }
        button()!!.performClick()
        // Once the issue is downloaded, the button's content description starts with "Delete".
        AppUnderTest.idleUntil { button()?.contentDescription?.startsWith("Delete") == true && button()!!.isShown }
        // The maxi player's queue (built with the start page) tints the shared X white: the cell's is drawn on its own.
        val screen = startPage.window.decorView
        // Draws the whole window into a bitmap so the button's pixels can be read.
        val drawn = draw(screen)
        val at = IntArray(2).also { button()!!.getLocationInWindow(it) }
        val centre = drawn.getPixel(at[0] + button()!!.width / 2, at[1] + button()!!.height / 2)
        // The centre pixel must differ from the pixel just inside the button's corner. The centre
        // colour in hex is the failure message.
        assertTrue(Integer.toHexString(centre), centre != drawn.getPixel(at[0] + 1, at[1] + 1))
    }

    @Test
    fun searchShowsTheArticleHitsWithTheirCount() {
        openArchive()
        viewModel.searchQuery("bridge")
        // Waits for article hits and for loading to end, so the count is final.
        AppUnderTest.idleUntil { shown?.items?.any { it is SearchArticleItem } == true && !shown!!.isLoading }
        // Seven article hits, matching the count in the header.
        assertEquals(7, shown!!.items.count { it is SearchArticleItem })
        assertEquals("7 hits", header()!!.headerString)
    }

    @Test
    fun searchWithoutSearchableTitlesAsksALoggedOutUserToLogIn() {
        openArchive()
        // With both titles unselected, no title is left to search.
        ArchiveFilterManagerImpl().setArchiveFilterTitles(
            ArchiveFilterTitles.someTitlesSelected(mapOf("1" to false, "2" to false)))
        // Makes the view model take in the new title selection before the query.
        viewModel.notifyTitlesUpdated()
        var asked = false
        // Subscribed before the query so the event is caught.
        viewModel.showLoginMessageEventStream.subscribe { asked = true }
        viewModel.searchQuery("bridge")
        AppUnderTest.idleUntil { asked }
    }

    /** Taps the archive's From filter chip once it is laid out. */
    private fun tapFromFilter() {
        // The filter chips share one row: each is laid out and can be tapped.
        val filters = fragment.requireView().findViewById<RecyclerView>(R.id.filter_list)!!
        var from: View? = null
        AppUnderTest.idleUntil {
            // Each child of the filter row holds a filter_text Chip. The From chip is found by the
            // start of its text.
            from = (0 until filters.childCount).map { filters.getChildAt(it).findViewById<Chip>(R.id.filter_text)!! }
                .firstOrNull { it.text.startsWith("From") }
            from != null
        }
        from!!.performClick()
    }

    @Test
    fun theFromDateFilterOpensTheDatePicker() {
        openArchive()
        tapFromFilter()
        // The picker opens as a child fragment of the archive fragment.
        AppUnderTest.idleUntil { fragment.childFragmentManager.fragments.any { it is DatePickerBottomDialog } }
    }

    @Test
    fun westOfUtcTheDatePickerStillOffersToday() {
        // Both the Java and the Joda default zones are saved and restored in finally, so later
        // tests run in the original zone.
        val zone = TimeZone.getDefault()
        val jodaZone = DateTimeZone.getDefault()
        // A device in New York: the picker reads its bounds in the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        try {
            openArchive()
            tapFromFilter()
            var picker: DatePicker? = null
            // Waits for a resumed picker dialog whose view holds the date picker.
            AppUnderTest.idleUntil {
                picker = fragment.childFragmentManager.fragments.filterIsInstance<DatePickerBottomDialog>()
                    .firstOrNull { it.isResumed }?.view?.findViewById(R.id.date_picker)
                picker != null
            }

            // Today is the last day the picker allows: turned to it, it stays there.
            val today = LocalDate.now()
            picker!!.updateDate(today.year, today.monthOfYear - 1, today.dayOfMonth)
            // DatePicker months run from 0 and Joda months from 1, hence the -1 and the +1.
            assertEquals(today, LocalDate(picker!!.year, picker!!.month + 1, picker!!.dayOfMonth))
        } finally {
            TimeZone.setDefault(zone)
            DateTimeZone.setDefault(jodaZone)
        }
    }
}
