/*
 * Checks sentence-by-sentence read-aloud against Robolectric's TextToSpeech shadow. The test
 * finishes the engine's initialisation itself, taps play, and runs the main looper one task at a
 * time until four utterances are recorded. It then switches read-aloud off through the reader
 * settings dialog's view model and checks that speaking stops and does not resume. Koin is stopped
 * after the test, and the server is started once for the class.
 */
package se.synenia.media.reader.screens.articlereader

import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import java.time.LocalDate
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
import org.robolectric.shadows.ShadowTextToSpeech
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsDialogFragment
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.idle
import se.synenia.media.reader.testapp.openFreeArticle

/**
 * Reading an article aloud (its own class, so the speech engine is the one this app's start made):
 * the article of the free issue 2003 is opened as ArticleReaderTest opens one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ReadAloudTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    /** Waits for the article page the pager shows. */
    private fun ArticleReaderActivity.awaitPage() =
        AppUnderTest.idleUntil { supportFragmentManager.fragments.any { it is ReaderPageFragment && it.isResumed } }

    @Test
    fun speaksTheSentencesInOrderUntilSwitchedOffInTheSettings() {
        val reader = AppUnderTest.openFreeArticle(20031)
        reader.awaitPage()
        // The device's speech engine binds: Robolectric leaves its init callback to the test.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        reader.findViewById<View>(R.id.font_settings)!!.performClick()
        AppUnderTest.idle(5)
        val dialog = reader.supportFragmentManager.fragments.filterIsInstance<ReaderSettingsDialogFragment>().single()
        val settings = dialog.viewModelStore.keys().map { dialog.viewModelStore[it] }.filterIsInstance<ReaderSettingsViewModel>().single()
        // This reader's isReading is polled below to see when speaking stops.
        val readAloud = ViewModelCompat.getViewModel(reader, ArticleReaderViewModel::class.java).reader

        // Each sentence is spoken once the one before it is done.
        val main = shadowOf(Looper.getMainLooper())
        reader.findViewById<View>(R.id.play_button)!!.performClick()
        // Running one task at a time lets the loop stop as soon as the fourth utterance is
        // recorded, before later sentences are queued.
        while (engine.spokenTextList.size < 4) main.runOneTask()
        assertEquals(listOf("Weekend Magazine: harbour bridge reopens", "Eva Lind",
            "The harbour bridge opened again on ${LocalDate.now().minusDays(17)} after two years of repairs.",
            "Traffic is expected to return to normal within a week."), engine.spokenTextList.take(4))

        // Switched off in the reader settings, the reading stops where it is.
        settings.sendAction(ReaderSettingsAction.SetTtsEnabled(false))
        // Up to 500 rounds of one task plus 10 ms of real time, about five seconds at most.
        // return@repeat only skips the rest of a round, so the rounds after the stop do nothing.
        repeat(500) {
            if (!readAloud.isReading) return@repeat
            main.runOneTask()
            Thread.sleep(10)
        }
        assertFalse(readAloud.isReading)
        // The count is taken at the stop. Fifty more idles must add nothing, and fewer than 12
        // utterances shows that reading ended partway.
        val spoken = engine.spokenTextList.size
        AppUnderTest.idle(50)
        assertEquals(spoken, engine.spokenTextList.size)
        assertTrue(spoken < 12)
    }
}
