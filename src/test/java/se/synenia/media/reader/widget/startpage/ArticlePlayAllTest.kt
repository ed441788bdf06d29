/*
 * Logs in, waits for the articles component's items, notes which have audio, calls
 * queueAllArticles and compares the articles held by the player, the current item plus the queue,
 * with that set.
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
import unnamed.QueueState

/**
 * The articles component's play all: the articles with recorded audio go to the audio service as
 * one batch, the first played at once. A class of its own, as the players' connection to the audio
 * service is process-wide (ArticleAudioTest's app start would find this one's).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ArticlePlayAllTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun playAllQueuesOnlyTheArticlesWithAudio() {
        // Every media source reports a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val startPage = AppUnderTest.launchToTabs().get()
        setOnline()
        var loggedIn = false
        UserManager.startLoginFlow("reader", "reader-pass", false) { loggedIn = it == null }
        AppUnderTest.idleUntil { loggedIn }
        val articles = AppUnderTest.startPagePresenter(startPage, StartPagePartArticles::class.java) as ArticlesComponentPresenter
        fun items() = (articles.uiStateFlow.value as? ArticlesStartPageComponentUiState.Success)?.articleItemData?.values
        AppUnderTest.idleUntil { items() != null }
        val withAudio = items()!!.filter { it.hasAudio }.map { it.articleId }.toSet()
        // The issue must mix articles with and without audio; otherwise the comparison below could
        // not show that the others were left out.
        assertTrue(withAudio.isNotEmpty() && withAudio.size < items()!!.size)

        articles.queueAllArticles()
        // Re-read on each call, so each wait and read sees the latest player state.
        fun player() = PlayerStateHolder.playerState.blockingFirst()
        AppUnderTest.idleUntil { player().status.state == QueueState.Playing }

        // The first article plays at once and the rest wait in the queue.
        val batch = listOf(player().currentItem) + player().queue.map { it.audioItem }
        // Compared as sets, so the order of the queue does not matter and a repeated article would
        // collapse into one entry.
        assertEquals(withAudio, batch.map { (it as ArticleMediaRequest).articleId }.toSet())
    }
}
