package se.synenia.media.reader.replica.screens

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.replica.ReplicaPageView
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.setOnline
import se.synenia.media.reader.widget.ZoomView
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Touching a replica page of the free issue 2003, opened from the app's start: the page area's touch
 * dispatcher hands a tap on an article box to the page (the article opens) and a double tap to its
 * zoom view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReplicaPageTouchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    private val free = IssueIdentifier(2, "2003")

    private fun idleUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    private fun openReplica(issue: IssueIdentifier): ActivityController<ReplicaActivity> {
        AppUnderTest.launch()
        setOnline()
        IssueDownloadService.forIssue(issue).open()
        var next: Intent? = null
        idleUntil {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next?.component?.className == ReplicaActivity::class.java.name
        }
        return Robolectric.buildActivity(ReplicaActivity::class.java, next).setup()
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

    /** A finger put down and lifted at a point of the page given in fractions of its size. */
    private fun tap(replica: ReplicaActivity, page: ReplicaPageView, fx: Float, fy: Float) {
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
}
