/*
 * Opens title 1's title page while online, then cuts the network on the device and at the server,
 * taps the first issue and checks that no DialogFragment appears. It watches
 * IssueDownloadService's set of issues being opened to tell when the open attempt has started and
 * ended. It then lets the main looper run a while longer before the last check, so a dialog posted
 * late is still caught.
 */
package se.synenia.media.reader.screens.titlepage

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import se.synenia.media.reader.R
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.setOnline

/**
 * A title page whose device goes offline: an issue that is not downloaded can't be opened, and
 * the reader is not offered a purchase or a login for it, since no access was denied.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class TitlePageOfflineTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun anIssueNotDownloadedFailsToOpenWithoutAnAccessDialog() {
        setOnline()
        AppUnderTest.launch()
        val titlePage = Robolectric.buildActivity(TitlePageActivity::class.java,
            Intent().putExtra(TitlePageActivity.ARG_TITLE_PAGE, 1)).setup().get()
        // Issue rows are the list's children that contain an issue_name view. A list that isn't
        // there yet gives an empty list, which keeps the wait below going.
        fun issueViews() = titlePage.findViewById<RecyclerView>(R.id.titleList)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.issue_name) != null }
        }.orEmpty()
        // The list lays out on the display's frames, which come as the clock runs.
        AppUnderTest.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); issueViews().isNotEmpty() }

        // Offline: no internet on the device, and the server can't be reached.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // An empty NetworkCapabilities has no internet capability, so the active network looks
        // unusable to code that checks its capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // The server is stopped too, so a request made in spite of the capability check fails
        // rather than succeeds.
        AppUnderTest.server.stop()

        val opening = mutableListOf<Set<OpeningIssue>>()
        // Every emission of the set is recorded; an open attempt shows up as a set with something
        // in it, followed by an empty set.
        IssueDownloadService.issueOpenInProgressFlow.subscribe { opening.add(it) }
        issueViews().first().performClick()
        // Waits until an open was seen in progress and the last set is empty again, meaning the
        // attempt has ended, whatever its outcome.
        AppUnderTest.idleUntil { opening.any { it.isNotEmpty() } && opening.last().isEmpty() }
        // Twenty idle passes about 20 ms apart give work from other threads time to post a dialog
        // before the check.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        // Class names are compared rather than a count, so a failure shows which dialogs appeared.
        assertEquals(listOf<String>(), titlePage.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .map { it.javaClass.simpleName })
    }
}
