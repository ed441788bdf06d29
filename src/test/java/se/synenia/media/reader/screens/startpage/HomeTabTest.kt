/*
 * Drives the app under Robolectric from launch to its Home tab and checks what the tab's parts
 * show and what a tap on them opens. Each test calls homeTab, which launches to the tabs, goes
 * online and keeps drawing the decor view until the test's readiness predicate holds. Taps go
 * through tap, which finds a semantics node by its label and invokes its OnClick action. Carousel
 * data is read from the presenters that the Home fragment's ComponentsManagerViewModel holds,
 * reached through reflection, so a test can pick an issue by uid before it looks for that issue's
 * label on screen.
 */
package se.synenia.media.reader.screens.startpage

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.dialog.PurchaseModalDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.service.ThumbnailFetchService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.draw
import se.synenia.media.reader.testapp.labels
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.testapp.setOnline
import se.synenia.media.reader.testapp.shown
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.media.reader.widget.startpage.CarouselComponentModel
import se.synenia.media.reader.widget.startpage.CarouselComponentPresenter
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.prenly.domain.model.IssueIdentifier
import java.io.File
import java.util.Collections

/**
 * The Home tab from the app's start: its parts filled from the stand-in server's configuration, and
 * what a tap on them opens. Compose lays the tab out only when it is drawn, so the tests draw it; a
 * tall screen lays out every part. Taps are the parts' click actions, as accessibility services tap.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class, qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabTest {

    /**
     * The server starts once for the class, before any test, and every launch in the class talks
     * to it.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    /**
     * Stops the Koin context that the launched application started, so no Koin state carries over
     * into the next test.
     */
    @After
    fun stop() = stopKoin()

    /** The Home tab's part presenters (its ComponentsManagerViewModel holds them by component id). */
    @Suppress("RestrictedApi", "UNCHECKED_CAST")
    private fun FragmentActivity.homeParts(): Collection<StartPageComponentPresenter> {
        // Returns an empty list instead of failing while the Home fragment or its view model
        // doesn't exist yet, so the readiness predicates can be polled again.
        val home = supportFragmentManager.fragments.firstOrNull { it is HomePageFragment } ?: return emptyList()
        val store = home.viewModelStore
        // The store is searched by type because its keys aren't known here; keys() is restricted
        // API, which is why the suppression is there.
        val manager = store.keys().map { store.get(it) }.filterIsInstance<ComponentsManagerViewModel>().firstOrNull()
            ?: return emptyList()
        // componentPresenterData is private, so it is read through reflection. Each map value
        // pairs a presenter with a second value that these tests ignore, and only the presenter is
        // kept.
        val field = ComponentsManagerViewModel::class.java.getDeclaredField("componentPresenterData").apply { isAccessible = true }
        return (field.get(manager) as Map<String, Pair<StartPageComponentPresenter, *>>).values.map { it.first }
    }

    /**
     * Returns a function rather than a list, so the same lookup can run again and again inside
     * homeTab's predicate and afterwards. A carousel whose state isn't CarouselComponentModel.Data
     * yet adds no items.
     */
    private fun carouselItems() = { startPage: FragmentActivity ->
        startPage.homeParts().filterIsInstance<CarouselComponentPresenter>()
            .flatMap { (it.uiStateFlow.value as? CarouselComponentModel.Data)?.carouselItems.orEmpty() }
    }

    /** Taps the first clickable node whose labels hold [label]. */
    private fun StartPageActivity.tap(label: (String) -> Boolean) {
        // first throws, and so fails the test, when no node matches both rules. A node that
        // carries the label but has no OnClick is skipped, so the tap lands on the clickable node.
        val node = shown().first { node -> node.labels().any(label) && node.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Starts the app to its Home tab, online, and draws the tab until [ready] holds. */
    private fun homeTab(ready: StartPageActivity.() -> Boolean): StartPageActivity {
        val startPage = AppUnderTest.launchToTabs().get()
        setOnline()
        // Each round draws before it checks the predicate, because the tab's parts are laid out
        // only when drawn. Going online after launch lets the parts load from the server.
        AppUnderTest.idleRounds {
            draw(startPage.window.decorView)
            startPage.ready()
        }
        return startPage
    }

    /**
     * Polls the application's queue of started activities over idle rounds and gives the class
     * name of the first one found, or null when none is seen. nextStartedActivity removes the
     * intent it returns, so a second call won't see the same start.
     */
    private fun startedActivity(): String? {
        var started: String? = null
        AppUnderTest.idleRounds {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
            started != null
        }
        return started
    }

    @Test
    fun carouselIssueOpensFromTheHomeTab() {
        val free = carouselItems()
        // Waits until a carousel holds issue 2003, the issue this test expects to open straight
        // into ReplicaActivity rather than into an access dialog.
        val startPage = homeTab { free(this).any { it.uid == "2003" } }
        // The label to tap is the item's publication name, taken from the presenter, so the test
        // follows whatever name the server configures.
        val name = free(startPage).first { it.uid == "2003" }.publicationName!!

        startPage.tap { name in it }

        assertEquals(ReplicaActivity::class.java.name, startedActivity())
    }

    @Test
    fun bannerTapOpensItsIssueBehindTheAccessCheck() {
        val startPage = homeTab { shown().any { node -> node.labels().any { it == "Weekend Magazine" } } }

        // The banner's issue 2001 is not free: a logged-out reader is offered the title's product.
        startPage.tap { it == "Weekend Magazine" }

        // The check is this predicate: the test expects a PurchaseModalDialog among the start
        // page's fragments, not a started activity.
        AppUnderTest.idleRounds { startPage.supportFragmentManager.fragments.any { it is PurchaseModalDialog } }
    }

    @Test
    fun articlesPartWithoutADescriptionShowsNone() {
        // Waiting for the "Top stories" label makes sure the articles part is composed before the
        // negative check; checked any earlier, that check would pass with nothing on screen.
        val startPage = homeTab { shown().any { node -> "Top stories" in node.labels() } }

        // A missing description put into a string template would show as the text null, so no
        // shown label may contain it.
        assertFalse(startPage.shown().any { "null" in it.labels() })
    }

    @Test
    fun oneFetchServesEveryPartAskingForTheSameThumbnail() {
        val items = carouselItems()
        val startPage = homeTab { items(this).any { it.uid == "1004" } }
        val old = items(startPage).first { it.uid == "1004" }
        val issue = IssueIdentifier(old.titleId, old.uid)
        // The listener's callbacks may come on other threads, so the list is synchronized. A
        // failure is stored as null, so it still counts toward the awaited size and then fails the
        // final check.
        val bitmaps = Collections.synchronizedList(mutableListOf<Bitmap?>())
        val listener = object : ThumbnailFetchService.BitmapListener {
            override fun onThumbnailFetched(issueIdentifier: IssueIdentifier, mediaId: String, bitmap: Bitmap?) { bitmaps += bitmap }
            override fun onThumbnailFetchFailed(issueIdentifier: IssueIdentifier) { bitmaps += null }
        }
        // The Home tab's own fetch of the thumbnail ends first (a fetch joins it), then its file goes.
        ThumbnailFetchService.fetchThumbnail(issue, old.thumbnail!!, listener)
        // Waits for the first callback, then empties the record and deletes the issue's thumbnail
        // directory, so the next fetches can't be answered from the file on disk.
        AppUnderTest.idleRounds { bitmaps.size == 1 }
        bitmaps.clear()
        File(StorageUtils.getThumbnailDir(issue)).deleteRecursively()

        // Four requests for the same thumbnail go out back to back. The identity check below
        // passes when all four listeners get one fetch's decoded bitmap rather than a decode each.
        repeat(4) { ThumbnailFetchService.fetchThumbnail(issue, old.thumbnail!!, listener) }
        AppUnderTest.idleRounds { bitmaps.size == 4 }

        // === compares references, so four equal but separate bitmaps fail, and so does a null
        // from a failed fetch.
        assertTrue(bitmaps.all { it != null && it === bitmaps[0] })
    }
}
