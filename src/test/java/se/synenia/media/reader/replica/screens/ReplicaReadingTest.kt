/*
 * Opens issues from the start page and checks three things on the replica screen: its page label,
 * its page rendering, and the login prompt for an issue the reader may not read. Polling goes
 * through AppUnderTest.idleRounds, which keeps running the app until the condition holds.
 * Robolectric only records started activities, so openReplica takes the recorded ReplicaActivity
 * intent and builds the activity from it. Koin is stopped after each test so each launch starts
 * clean.
 */
package se.synenia.media.reader.replica.screens

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.R
import se.synenia.media.reader.dialog.LoginModalDialog
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.Media
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.replica.ReplicaPageView
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.setOnline
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Reading an issue as replica pages from the start page: the app fetches the issue from the stand-in
 * server (issue 2003 of title 2 is free; 2001 is not) and opens it in ReplicaActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReplicaReadingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    private val free = IssueIdentifier(2, "2003")

    /** Opens the issue the way the app does and starts the replica screen it asks for. */
    private fun openReplica(issue: IssueIdentifier): ActivityController<ReplicaActivity> {
        AppUnderTest.launch()
        setOnline()
        IssueDownloadService.forIssue(issue).open()
        // Each poll takes one recorded intent. Only a ReplicaActivity intent ends the wait;
        // earlier intents are used up and dropped.
        var next: Intent? = null
        AppUnderTest.idleRounds {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next?.component?.className == ReplicaActivity::class.java.name
        }
        return Robolectric.buildActivity(ReplicaActivity::class.java, next).setup()
    }

    /**
     * Collects every descendant of the given type depth-first, including views nested in matching
     * ones.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> =
        (0 until childCount).map { getChildAt(it) }.flatMap {
            (if (type.isInstance(it)) listOf(type.cast(it)) else emptyList()) + ((it as? ViewGroup)?.find(type) ?: emptyList())
        }

    @Test
    fun openedIssuePagesThroughItsSpreads() {
        val replica = openReplica(free).get()
        val label = replica.findViewById<TextView>(R.id.pagenumLabel)!!
        // The label stays empty until the first page is shown, so the wait covers the download as
        // well.
        AppUnderTest.idleRounds { label.text.isNotEmpty() }
        assertEquals("1", label.text.toString())

        // Clicking next page must change the label from "1" to exactly "2".
        replica.findViewById<View>(R.id.nextPageView)!!.performClick()
        AppUnderTest.idleRounds { label.text.toString() != "1" }
        assertEquals("2", label.text.toString())
    }

    @Test
    fun pageIsDrawnFromItsDownloadedImage() {
        val replica = openReplica(free).get()
        val root = replica.window.decorView as ViewGroup
        var page: ReplicaPageView? = null
        var drawn: Bitmap? = null
        AppUnderTest.idleRounds {
            page = root.find(ReplicaPageView::class.java).firstOrNull { it.pageNr == 1 && it.width > 0 }
            // Each round draws the page into a new bitmap of the view's size. A centre pixel of 0
            // (fully transparent) means the image is not drawn yet.
            drawn = page?.let { p -> Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888).also { p.draw(Canvas(it)) } }
            drawn != null && drawn!!.getPixel(drawn!!.width / 2, drawn!!.height / 2) != 0
        }
        // The page's own image, as the app saved it, in the middle of the view.
        val media = page!!.let { p -> p.javaClass.getDeclaredField("media").apply { isAccessible = true }.get(p) as Media }
        val image = BitmapFactory.decodeFile(StorageUtils.getMediaPath(free, media))
        // Equal centre pixels show that the view draws the decoded file's image.
        assertEquals(image.getPixel(image.width / 2, image.height / 2), drawn!!.getPixel(drawn!!.width / 2, drawn!!.height / 2))
    }

    @Test
    fun unentitledIssueAsksALoggedOutReaderToLogIn() {
        val startPage = AppUnderTest.launch().get()
        setOnline()
        // Issue 2001 is not free, so opening it shows the login dialog rather than a replica.
        IssueDownloadService.forIssue(IssueIdentifier(2, "2001")).open()
        AppUnderTest.idleRounds {
            startPage.supportFragmentManager.findFragmentByTag(LoginModalDialog.TAG) != null
        }
        // No activity was started: the reader stays on the start page with the dialog.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
