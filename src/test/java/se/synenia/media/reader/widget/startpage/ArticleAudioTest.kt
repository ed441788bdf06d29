/*
 * Launches the app, logs in through UserManager and drives the start page's articles presenter
 * directly: it finds an item with audio, queues it, plays it, then reads the shared player state.
 * Each step waits on the presenter's uiStateFlow with idleUntil before the next one.
 */
package se.synenia.media.reader.widget.startpage

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.testapp.setOnline
import se.synenia.media.reader.testapp.startPagePresenter
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.prenly.domain.model.startpage.StartPagePartArticles
import unnamed.ArticleMediaRequest

/**
 * Article audio from the start page's articles component: a subscriber queues an article's recorded
 * audio and plays it, the article looked up in its issue as the lazy issue fetch loads it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ArticleAudioTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun anArticleIsQueuedAndPlayedFromTheStartPage() {
        // Every media source reports a 1000 ms duration and no preparation delay, so Robolectric's
        // media player can prepare and play the article's audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        val startPage = AppUnderTest.launchToTabs().get()
        setOnline()
        var loggedIn = false
        // The callback gets null on success, so loggedIn turns true only on a successful login.
        UserManager.startLoginFlow("reader", "reader-pass", false) { loggedIn = it == null }
        AppUnderTest.idleUntil { loggedIn }
        val articles = AppUnderTest.startPagePresenter(startPage, StartPagePartArticles::class.java) as ArticlesComponentPresenter
        // The first item with audio, or null while the state is not Success; it is re-read on each
        // call, so the waits see new states.
        fun item() = (articles.uiStateFlow.value as? ArticlesStartPageComponentUiState.Success)
            ?.articleItemData?.values?.firstOrNull { it.hasAudio }
        AppUnderTest.idleUntil { item() != null }
        val articleId = item()!!.articleId

        articles.queueArticleClicked(articleId)
        AppUnderTest.idleUntil { item()!!.isQueued }

        articles.playArticleClicked(articleId)
        AppUnderTest.idleUntil { item()!!.audioStatus == ArticleItemData.AudioStatus.Playing }
        // Takes the first value of the player state stream, whose current item must be an article
        // request for the same article.
        val playing = PlayerStateHolder.playerState.blockingFirst().currentItem as ArticleMediaRequest
        assertEquals(articleId, playing.articleId)
        // The article's recorded audio, as the content server hands it out.
        assertTrue(playing.mediaUri.toString(), playing.mediaUri.toString().startsWith(AppUnderTest.server.baseUrl()))
    }
}
