package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpIntroDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.screens.startpage.StartPageViewModel
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.launchToTabs

/** The consent intro that a new configuration brings up on the start page, laid out in its own window. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ConsentIntroLayoutTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() {
        AppUnderTest.server.setCmpVersion(null)
        stopKoin()
    }

    @Suppress("RestrictedApi")
    private inline fun <reified T : ViewModel> ViewModelStore.find(): T? =
        keys().map { get(it) }.filterIsInstance<T>().firstOrNull()

    @Test
    fun theIntroSpansMostOfTheScreen() {
        val startPage = AppUnderTest.launchToTabs().get()
        AppUnderTest.server.setCmpVersion("v1")
        startPage.viewModelStore.find<StartPageViewModel>()!!.fetchAppConfig(true)
        var intro: DialogFragment? = null
        AppUnderTest.idleUntil {
            intro = startPage.supportFragmentManager.findFragmentByTag(PrenlyCmpIntroDialog.TAG) as DialogFragment?
            (intro?.dialog?.window?.decorView?.width ?: 0) > 0
        }
        // Its window wraps its content: without a minimum width the short Settings link alone set it.
        val width = intro!!.dialog!!.window!!.decorView.width
        val screen = startPage.resources.displayMetrics.widthPixels
        assertTrue("$width of $screen", width >= screen * 9 / 10)
    }
}
