/*
 * Drives AudioService through its media session controller, using a test dependency graph and
 * Robolectric's shadow media player. setUp registers shared-preference queue storage, analytics,
 * an external-audio provider and an article provider that always fails. It then builds the speech
 * service whose audio player does the streaming, and makes every stream report 60 000 ms. Results
 * are read from the player's data source, from a second queue-storage instance over the same
 * preferences and from the service's state. Commands take effect only after idle() runs the main
 * looper.
 */
package se.synenia.media.audio.service

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.media.MediaPlayer
import android.support.v4.media.session.PlaybackStateCompat
import org.robolectric.RuntimeEnvironment
import io.reactivex.rxjava3.core.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import se.synenia.media.reader.audio.DefaultExternalAudioDetailsProvider
import se.synenia.media.reader.audio.PrenlyAudioAnalyticsProvider
import se.synenia.media.reader.audio.SharedPreferenceAudioQueueStorage
import se.synenia.media.reader.testapp.MediaSessionRelay
import se.synenia.tts.AudioPlayer
import se.synenia.tts.TtsService
import unnamed.ArticleAudioDetails
import unnamed.ArticleAudioDetailsFailure
import unnamed.ArticleAudioDetailsProvider
import unnamed.AudioAnalyticsProvider
import unnamed.ExternalAudio
import unnamed.ExternalAudioDetailsProvider
import unnamed.PlaybackStateStore
import unnamed.PlayingState
import unnamed.toJsonString
import se.synenia.media.tts.ttsmanager.MessengerClientAdapter
import se.synenia.media.tts.ttsmanager.TtsManager

/**
 * Plays an outside audio through the audio service's session, queues a second one and moves on to it when the first ends;
 * an item played while queued starts at its beginning.
 */
@RunWith(RobolectricTestRunner::class)
class AudioServiceTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private val episode1 = ExternalAudio("ep-1", Uri.parse("https://audio.example/ep1.mp3"), null, "Episode 1", "Podcast", 60_000, null)
    private val episode2 = ExternalAudio("ep-2", Uri.parse("https://audio.example/ep2.mp3"), null, "Episode 2", "Podcast", 60_000, null)

    @Before
    fun setUp() {
        // Article audio is not asked for here.
        val articles = object : ArticleAudioDetailsProvider {
            override fun fetchThumbnail(issueId: String, titleId: Int, articleId: Int, thumbnailChecksum: String, onThumbnailFetchedListener: (String, android.graphics.Bitmap) -> Unit) = Unit
            override fun getArticleAudioDetails(issueId: String, articleId: Int): Single<ArticleAudioDetails> =
                Single.just(ArticleAudioDetailsFailure(null))
        }
        // Started in each test and stopped in tearDown, since Koin refuses a second start while a
        // graph is running.
        startKoin {
            androidContext(context)
            modules(module {
                // The test later builds its own instance over the same context to read what the
                // service stored.
                single<PlaybackStateStore> { SharedPreferenceAudioQueueStorage(get()) }
                single<AudioAnalyticsProvider> { PrenlyAudioAnalyticsProvider() }
                single<ExternalAudioDetailsProvider> { DefaultExternalAudioDetailsProvider(get()) }
                single<ArticleAudioDetailsProvider> { articles }
            })
        }
        TtsManager.getInstance().preferences = context.getSharedPreferences("text_to_speech", 0)
        // The instance is not kept; the test reaches it later through TtsService.getTtsService().
        TtsService(context, AudioPlayer(context), MessengerClientAdapter(TtsManager.getInstance(), context, false), false)
        // Every data source reports 60 000 ms of media and no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Several passes, so tasks posted by tasks from the previous pass also run.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    /** The media player the speech service's audio player streams with now. */
    private fun currentPlayer(): ShadowMediaPlayer {
        // Read by reflection each time, because the field holds whichever player is streaming now;
        // renaming the field makes this throw NoSuchFieldException.
        val field = AudioPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }
        return shadowOf(field.get(TtsService.getAudioPlayer(TtsService.getTtsService())) as MediaPlayer)
    }

    @Test
    fun playsQueuesAndGoesOnToTheNextItem() {
        // The session's commands through its controller, relayed to the session as the system does.
        MediaSessionRelay.install(context)
        // Only created, never started; commands reach it through its session.
        val service = Robolectric.buildService(AudioService::class.java).create().get()
        val controller = service.session.controller
        val storage = SharedPreferenceAudioQueueStorage(context)

        // The bundle carries the item as JSON under AUDIO_ITEM_TO_PLAY, alongside the URI.
        controller.transportControls.playFromUri(episode1.mediaUri, toPlay(episode1))
        idle()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        assertEquals(DataSource.toDataSource(context, episode1.mediaUri), currentPlayer().dataSource)
        // The first entry of the recent list is the item played last.
        assertEquals(episode1, storage.recentlyPlayedAudioList.first().mediaItem)

        controller.addQueueItem(episode2.mediaDescription)
        idle()
        // The queue holds the added item and nothing else.
        assertEquals(listOf(episode2), storage.audioQueue!!.items.map { it.audioItem })

        // The first stream plays to its end.
        currentPlayer().invokeCompletionListener()
        idle()
        // The completion moved playback to the queued item and took that item off the queue.
        assertEquals(DataSource.toDataSource(context, episode2.mediaUri), currentPlayer().dataSource)
        assertEquals(episode2, storage.recentlyPlayedAudioList.first().mediaItem)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        assertEquals(emptyList<Any>(), storage.audioQueue!!.items)

        // An item played while it is queued starts at its beginning, not at its queue id.
        controller.addQueueItem(episode1.mediaDescription)
        idle()
        controller.transportControls.playFromUri(episode1.mediaUri, toPlay(episode1))
        idle()
        assertEquals(episode1, storage.recentlyPlayedAudioList.first().mediaItem)
        // The cast throws ClassCastException if the current item is not a PlayingState.
        assertEquals(0L, (service.audioQueue.currentItemFlow.value as PlayingState).item.listenedSoFarMillis)
    }

    private fun toPlay(item: ExternalAudio) = Bundle().apply { putString(AudioService.AUDIO_ITEM_TO_PLAY, toJsonString(item)) }
}
