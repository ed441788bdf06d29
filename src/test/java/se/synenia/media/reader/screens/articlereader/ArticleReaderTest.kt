package se.synenia.media.reader.screens.articlereader

import android.graphics.Color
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
import org.koin.android.compat.ViewModelCompat
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.SlideshowActivity
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsDialogFragment
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.draw
import se.synenia.media.reader.testapp.idle
import se.synenia.media.reader.testapp.nextStarted
import se.synenia.media.reader.testapp.openFreeArticle
import se.synenia.media.reader.testapp.setOnline
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.widget.DotIndicator
import se.synenia.media.reader.widget.ReaderPageLayoutImageView
import se.synenia.prenly.domain.model.IssueIdentifier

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
    fun dotIndicatorTakesTheWidthOfANewDotCount() {
        val reader = AppUnderTest.openFreeArticle(20032)
        val dots = reader.findViewById<DotIndicator>(R.id.dot_indicator)!!
        reader.currentPage()
        // One dot an article; a count set on the laid-out screen widens and centres the row at the next layout.
        val dotWidth = dots.width / 3
        dots.setNumberOfDots(5)
        AppUnderTest.idle()
        assertEquals(5 * dotWidth, dots.width)
        assertEquals(dots.width / 2f - dots.currentDotOffset, dots.translationX)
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

    @Test
    fun readingAloudGoesOnWhenTheScreenTurns() {
        // The article is opened as openFreeArticle opens it, keeping its activity controller.
        AppUnderTest.launch()
        setOnline()
        IssueDownloadService.forIssue(IssueIdentifier(2, "2003")).setArticleId(20031).open()
        Robolectric.buildActivity(ReplicaActivity::class.java, AppUnderTest.nextStarted(ReplicaActivity::class.java.name)).setup()
        val controller = Robolectric.buildActivity(ArticleReaderActivity::class.java, AppUnderTest.nextStarted(ArticleReaderActivity::class.java.name)).setup()
        controller.get().currentPage()
        controller.get().findViewById<View>(R.id.play_button)!!.performClick()

        // Turned while reading, the screen is made again and goes on reading.
        val reader = controller.recreate().get()
        reader.currentPage()
        assertTrue(ViewModelCompat.getViewModel(reader, ArticleReaderViewModel::class.java).reader.isReading)
        assertTrue(reader.findViewById<View>(R.id.pause_button)!!.isShown)
    }

    /** Which pixels of the view are drawn: its shape, whatever its colour. */
    private fun View.shape(): List<Boolean> {
        val drawn = draw(this)
        return IntArray(width * height).also { drawn.getPixels(it, 0, width, 0, 0, width, height) }.map { Color.alpha(it) > 0 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPlayingArticlesAudioControlShowsPause() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // A subscriber opens the first article of Morning Post 1003, which has recorded audio.
        AppUnderTest.launch()
        setOnline()
        var loggedIn = false
        UserManager.startLoginFlow("reader", "reader-pass", false) { loggedIn = it == null }
        AppUnderTest.idleUntil { loggedIn }
        IssueDownloadService.forIssue(IssueIdentifier(1, "1003")).setArticleId(10031).open()
        Robolectric.buildActivity(ReplicaActivity::class.java, AppUnderTest.nextStarted(ReplicaActivity::class.java.name)).setup()
        val reader = Robolectric.buildActivity(ArticleReaderActivity::class.java, AppUnderTest.nextStarted(ArticleReaderActivity::class.java.name)).setup().get()
        // The audio control shows while read-aloud is switched off in the reader settings.
        reader.findViewById<View>(R.id.font_settings)!!.performClick()
        AppUnderTest.idle(5)
        val dialog = reader.supportFragmentManager.fragments.filterIsInstance<ReaderSettingsDialogFragment>().single()
        dialog.viewModelStore.keys().map { dialog.viewModelStore[it] }.filterIsInstance<ReaderSettingsViewModel>().single()
            .sendAction(ReaderSettingsAction.SetTtsEnabled(false))
        val button = reader.currentPage().findViewById<View>(R.id.audio_play_pause)!!
        AppUnderTest.idleUntil { button.isShown && button.width > 0 }
        val paused = button.shape()

        // Played, it offers pause: another shape than the play it showed.
        button.performClick()
        AppUnderTest.idleUntil { button.isShown && button.isActivated }
        assertTrue("the playing control draws the paused one's shape", button.shape() != paused)
    }
}
