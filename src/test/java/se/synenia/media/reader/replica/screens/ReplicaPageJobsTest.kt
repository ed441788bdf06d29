package se.synenia.media.reader.replica.screens

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.replica.ReplicaAttachmentsView
import se.synenia.media.reader.replica.ReplicaPageView
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.archive.ArchiveFragment
import se.synenia.media.reader.screens.archive.ArchiveViewModel
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity
import se.synenia.media.reader.screens.replicaoverview.adapter.ReplicaOverviewAdapter
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.testapp.setOnline
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.widget.MagicLayoutParams
import se.synenia.media.reader.widget.ZoomView
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * The replica pages of the free issue 2003 (with its insert issue 2103), opened from the app's start:
 * the page area's touch dispatcher hands a tap on an article box to the page (the article opens) and a
 * double tap to its zoom view; the overview shows the page thumbnails, moves its selection to the spread a new
 * intent names and, for an issue not on disk, shows its context issue; an archive search hit is marked on
 * its page; the attachments page opens the insert issue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReplicaPageJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    private val free = IssueIdentifier(2, "2003")

    /** Runs the main looper, its clock moving, until [done] holds. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    private lateinit var startPage: ActivityController<StartPageActivity>

    private fun openReplica(issue: IssueIdentifier): ActivityController<ReplicaActivity> {
        startPage = AppUnderTest.launch()
        setOnline()
        IssueDownloadService.forIssue(issue).open()
        return startedReplica()
    }

    /**
     * The replica screen the app asked for (of [issue], when given: the start page may first reopen the
     * replica a previous test's app saved as read last, as a late write from its background thread), started.
     */
    private fun startedReplica(issue: IssueIdentifier? = null): ActivityController<ReplicaActivity> =
        started(ReplicaActivity::class.java) { issue == null || IntentCompat.getParcelableExtra(it, "issue_id", IssueIdentifier::class.java) == issue }

    /** The screen of the given class the app asked for, started. */
    private fun <T : Activity> started(type: Class<T>, asked: (Intent) -> Boolean = { true }): ActivityController<T> {
        var next: Intent? = null
        idleUntil {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next?.component?.className == type.name && asked(next!!)
        }
        return Robolectric.buildActivity(type, next).setup()
    }

    /** The free issue's replica at its first page, its overview opened from the overview button. */
    private fun openOverview(): ActivityController<ReplicaOverviewActivity> {
        val replica = openReplica(free).get()
        page(replica, 1)
        replica.findViewById<View>(R.id.replica_overview_button)!!.performClick()
        return started(ReplicaOverviewActivity::class.java)
    }

    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> =
        (0 until childCount).map { getChildAt(it) }.flatMap {
            (if (type.isInstance(it)) listOf(type.cast(it)) else emptyList()) + ((it as? ViewGroup)?.find(type) ?: emptyList())
        }

    /** The shown page with the given number, once laid out. */
    private fun page(replica: ReplicaActivity, number: Int): ReplicaPageView {
        val root = replica.window.decorView as ViewGroup
        var page: ReplicaPageView? = null
        idleUntil {
            page = root.find(ReplicaPageView::class.java).firstOrNull { it.pageNr == number && it.width > 0 && it.isShown }
            page != null
        }
        return page!!
    }

    /** A finger put down and lifted at a point of a view given in fractions of its size. */
    private fun tap(replica: ReplicaActivity, page: View, fx: Float = 0.5f, fy: Float = 0.5f) {
        val at = IntArray(2).also { page.getLocationOnScreen(it) }
        val x = at[0] + fx * page.width
        val y = at[1] + fy * page.height
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            replica.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun tapOnAnArticleBoxOpensTheArticle() {
        val replica = openReplica(free).get()
        val page = page(replica, 1)
        // Page 1's article box (article 20031) covers 5..95 % across, 5..45 % down.
        tap(replica, page, 0.5f, 0.25f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        var started: Intent? = null
        idleUntil {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started != null
        }
        assertEquals(ArticleReaderActivity::class.java.name, started!!.component!!.className)
        assertEquals(20031, started!!.getIntExtra("article_id", -1))
    }

    @Test
    fun doubleTapZoomsThePage() {
        val replica = openReplica(free).get()
        val page = page(replica, 1)
        val zoom = generateSequence(page.parent) { it.parent }.filterIsInstance<ZoomView>().first()
        assertEquals(1.0, zoom.zoomScale, 0.0)
        tap(replica, page, 0.5f, 0.8f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        tap(replica, page, 0.5f, 0.8f)
        idleUntil { zoom.zoomScale != 1.0 }
        assertEquals(2.0, zoom.zoomScale, 0.0)
        // Nothing else opens: a double tap is no box tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun overviewShowsTheFirstPageThumbnail() {
        val overview = openOverview().get()
        val rows = overview.findViewById<RecyclerView>(R.id.replica_overview_recyclerview)!!
        // The first row is the issue's first page (the cover, a right-hand page), its thumbnail made from the page.
        idleUntil { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.right_image_view)?.drawable != null }
    }

    @Test
    fun recreatedOverviewStillShowsTheIssuePages() {
        val controller = openOverview()
        val firstThumbnail = {
            controller.get().findViewById<RecyclerView>(R.id.replica_overview_recyclerview)!!
                .findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.right_image_view)?.drawable
        }
        idleUntil { firstThumbnail() != null }
        // Recreated as on a rotation: the overview is of the same issue again.
        controller.recreate()
        idleUntil { firstThumbnail() != null }
    }

    @Test
    fun overviewMovesTheSelectionToTheSpreadOfANewIntent() {
        val controller = openOverview()
        val rows = controller.get().findViewById<RecyclerView>(R.id.replica_overview_recyclerview)!!
        val label = { position: Int ->
            (rows.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.spread_label_right)?.background as? ColorDrawable)?.color
        }
        val selected = controller.get().getColor(R.color.replicaOverviewPageSelectedSpreadPageTextBackground)
        // Opened without a spread: the first page is selected, the spread of pages 2 and 3 is not.
        idleUntil { label(0) == selected && label(1) != null }
        val spread = (rows.adapter as ReplicaOverviewAdapter).getItemAt(1) as SpreadItem
        controller.newIntent(Intent(controller.get().intent).putExtra("prenly.SELECTED_SPREAD_ID", spread.spreadId))
        idleUntil { label(1) == selected }
        assertNotEquals(selected, label(0))
    }

    @Test
    fun overviewOfAnIssueNotOnDiskShowsItsContextIssue() {
        startPage = AppUnderTest.launch()
        setOnline()
        // The insert issue 2103 is not downloaded: the overview shows its context issue 2003 as loaded.
        val intent = ReplicaOverviewActivity.startActivityIntent(RuntimeEnvironment.getApplication(), free, IssueIdentifier(2, "2103"), null)
        val overview = Robolectric.buildActivity(ReplicaOverviewActivity::class.java, intent).setup().get()
        val adapter = overview.findViewById<RecyclerView>(R.id.replica_overview_recyclerview)!!.adapter as ReplicaOverviewAdapter
        idleUntil { adapter.itemCount > 0 }
        assertEquals(free, (adapter.getItemAt(0) as FirstPageItem).issueIdentifier)
    }

    @Test
    fun searchHitIsMarkedOnItsPage() {
        startPage = AppUnderTest.launchToTabs()
        setOnline()
        val tabs = startPage.get().findViewById<BottomNavigationView>(R.id.tab_bar)!!
        tabs.selectedItemId = tabs.menu.getItem(1).itemId
        // The archive searches the titles the title manager holds (as ArchiveTest loads them).
        TitleManagerImpl.getInstance().loadTitles().blockingFirst()
        idleUntil { startPage.get().supportFragmentManager.findFragmentByTag("f1")?.view != null && TitleCache.getTitles().size == 2 }
        val archive = startPage.get().supportFragmentManager.findFragmentByTag("f1") as ArchiveFragment
        val field = ArchiveFragment::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
        val viewModel = (field.get(archive) as Lazy<*>).value as ArchiveViewModel
        var hit: SearchReplicaItem? = null
        viewModel.searchResultStream.subscribe { shown ->
            hit = shown.items.filterIsInstance<SearchReplicaItem>().firstOrNull { it.issueIdentifier == free }
        }
        // The archive takes the loaded titles as its searchable titles.
        viewModel.notifyTitlesUpdated()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // "ferry" stands in the advert of each issue's last page, outside its articles.
        viewModel.searchQuery("ferry")
        idleUntil { hit != null }
        viewModel.openReplicaClicked(hit!!.issueIdentifier, hit!!.pageNo, hit!!.spreadNo, hit!!.replicaSearchBoxes)

        val replica = startedReplica(hit!!.issueIdentifier).get()
        val page = page(replica, 2)
        val layout = replica.findViewById<ViewGroup>(R.id.replicaLayout)!!
        // The word's box (10..40 % across, 92..97 % down the page) is marked over the page.
        val mark = (0 until layout.childCount).map { layout.getChildAt(it) }
            .single { it.javaClass == View::class.java && it.layoutParams is MagicLayoutParams && it.isShown }
        val at = IntArray(2).also { page.getLocationOnScreen(it) }
        val markAt = IntArray(2).also { mark.getLocationOnScreen(it) }
        assertEquals(at[0] + 0.1 * page.width, markAt[0].toDouble(), 2.0)
        assertEquals(at[1] + 0.92 * page.height, markAt[1].toDouble(), 2.0)
        assertEquals(0.3 * page.width, mark.width.toDouble(), 2.0)
    }

    @Test
    fun attachmentOpensTheInsertIssue() {
        val controller = openReplica(free)
        val replica = controller.get()
        val pager = replica.findViewById<ViewPager2>(R.id.view_pager)!!
        // After the issue's pages comes the attachments page: the issue itself, then its insert issue.
        // Page 2 is followed by the title's interstitial ad, then the attachments page.
        idleUntil { (pager.adapter?.itemCount ?: 0) == 4 }
        pager.currentItem = 3
        val root = replica.window.decorView as ViewGroup
        var slot: View? = null
        idleUntil {
            slot = root.find(ReplicaAttachmentsView::class.java).firstOrNull { it.isShown }?.findViewById(R.id.slot2)
            slot?.isShown == true && slot!!.width > 0
        }
        tap(replica, slot!!)
        idleUntil { replica.isFinishing }
        // Back on the start page, which opens the insert issue in the replica.
        startPage.pause().resume()
        val next = startedReplica().intent
        assertEquals(IssueIdentifier(2, "2103"), IntentCompat.getParcelableExtra(next, "issue_id", IssueIdentifier::class.java))
        assertEquals(free, IntentCompat.getParcelableExtra(next, "context_issue_id", IssueIdentifier::class.java))
    }
}
