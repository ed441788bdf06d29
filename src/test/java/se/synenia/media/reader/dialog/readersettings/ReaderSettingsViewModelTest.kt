/*
 * Drives ReaderSettingsViewModel, taken from the Koin graph that ReaderApplication starts, and
 * checks that actions reach ReaderSettingsRepository and come back as state. The state flow is
 * collected on the main dispatcher into a list, and then actions are sent. awaitState polls the
 * newest Loaded state until a check on it returns non-null.
 */
package se.synenia.media.reader.dialog.readersettings

import android.os.Looper
import org.junit.Assert.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsState
import se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsRepository
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.model.AppDisplayMode

@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ReaderSettingsViewModelTest {

    // Orbit runs the intents off the main thread: wait until the collected state passes the check
    private fun <T> awaitState(states: List<ReaderSettingsState>, check: (ReaderSettingsState.Loaded) -> T?): T {
        // 200 tries with 10 ms sleeps allow about two seconds; each try first runs pending
        // main-looper work, where the collector appends new states.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            (states.lastOrNull() as? ReaderSettingsState.Loaded)?.let(check)?.let { return it }
            Thread.sleep(10)
        }
        // Only the latest state is checked, so a state that matched and was then replaced does not
        // count.
        throw AssertionError("state never matched: ${states.lastOrNull()}")
    }

    // Each test's Application starts Koin again
    @After
    fun stopTheGraph() = stopKoin()

    @Test
    fun stepsGoThroughTheRepositoryAndBackIntoTheState() {
        val koin = GlobalContext.get()
        val viewModel = koin.get<ReaderSettingsViewModel>()
        val repository = koin.get<ReaderSettingsRepository>()
        val states = mutableListOf<ReaderSettingsState>()
        // Main.immediate runs on the main looper here, which awaitState idles, so new states reach
        // the list during its polling.
        val job = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.state.collect { states += it }
        }
        viewModel.sendAction(ReaderSettingsAction.Init(isArticleReader = false))
        // Returning the state itself means any Loaded state passes.
        val loaded = awaitState(states) { it }
        // 100 is the starting text size, so one increase is measured from it.
        assertEquals(100, loaded.textSize)
        assertEquals(listOf("Default", "Lato"), loaded.fonts.map { it.name })

        viewModel.sendAction(ReaderSettingsAction.IncreaseTextSize)
        viewModel.sendAction(ReaderSettingsAction.SelectDisplayMode(AppDisplayMode.SEPIA))
        viewModel.sendAction(ReaderSettingsAction.SelectFontByIndex(1))
        // One IncreaseTextSize takes 100 to 109; the font index is read from the repository
        // because the check waits until all three actions have landed.
        val changed = awaitState(states) { it.takeIf { it.textSize == 109 && it.displayMode == AppDisplayMode.SEPIA && repository.getFontIndex() == 1 } }
        // Line width is not touched by these actions and stays at 80.
        assertEquals(80, changed.lineWidth)
        // The reader reads the same repository
        assertEquals(1.09f, repository.settings.value.textSizeFactor)
        assertEquals(AppDisplayMode.SEPIA, repository.settings.value.displayMode)
        assertEquals(1, repository.getFontIndex())
        // Stops the collector so it does not outlive the test.
        job.cancel()
    }
}
