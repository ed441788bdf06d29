package se.synenia.media.reader.screens.articlereader

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.SlideshowActivity
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.idle
import se.synenia.media.reader.testapp.nextStarted
import se.synenia.media.reader.testapp.openFreeArticle
import se.synenia.media.reader.widget.ReaderPageLayoutImageView

/**
 * Reading an issue's articles from the start page: an article of the free issue 2003 is opened as
 * the start page's articles open one (the issue is fetched, the replica opens on the article and
 * hands it to ArticleReaderActivity).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ArticleReaderTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    private fun <T : View> View.find(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).find(type) } } ?: emptyList())

    private fun View.texts(onlyShown: Boolean = true) =
        find(TextView::class.java).filter { !onlyShown || it.isShown }.map { it.text.toString() }.filter { it.isNotEmpty() }

    /** The view of the article page the pager shows. */
    private fun ArticleReaderActivity.currentPage(): View {
        val shown = { supportFragmentManager.fragments.firstOrNull { it is ReaderPageFragment && it.isResumed } }
        AppUnderTest.idleUntil { shown() != null }
        return shown()!!.requireView()
    }

    @Test
    fun readsTheOpenedArticleWithTheIssuesArticleList() {
        val reader = AppUnderTest.openFreeArticle(20032)
        val pager = reader.findViewById<ViewPager2>(R.id.article_view_pager)!!
        // The issue's three articles, opened on the second one, which reads with its text.
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        assertEquals(listOf("Weekend Magazine: local team wins the cup", "Nils Berg", "Photo: Nils Berg",
            "A late goal gave the local team the cup.", "The players were met by a crowd at the station."), reader.currentPage().texts())
        // The list of the articles waits off the page until it is opened.
        val list = reader.findViewById<View>(R.id.article_list_container)!!
        assertFalse(list.isShown)
        assertEquals(listOf("Weekend Magazine: harbour bridge reopens", "NEWS - PAGE 1", "Weekend Magazine: local team wins the cup",
            "SPORT - PAGE 2", "Weekend Magazine: weather turns mild", "NEWS - PAGE 2", "3 articles"),
            reader.findViewById<View>(R.id.list)!!.texts(onlyShown = false))
        reader.findViewById<View>(R.id.article_list_open_button)!!.performClick()
        // It slides in as the clock moves.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertTrue(list.isShown)
        assertEquals(0f, list.translationX)
    }

    @Test
    fun articleImageOpensTheSlideshow() {
        val reader = AppUnderTest.openFreeArticle(20032)
        reader.currentPage().find(ReaderPageLayoutImageView::class.java).single().performClick()
        val slideshow = Robolectric.buildActivity(SlideshowActivity::class.java, AppUnderTest.nextStarted(SlideshowActivity::class.java.name)).setup().get()
        AppUnderTest.idle(10)
        // The article's one image with its caption.
        assertEquals(listOf("1 / 1", "Photo: Nils Berg"), slideshow.window.decorView.texts().sorted())
    }
}
