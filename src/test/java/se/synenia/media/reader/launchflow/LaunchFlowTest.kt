package se.synenia.media.reader.launchflow

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpIntroDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.forcelogin.ForceLoginActivity
import se.synenia.media.reader.screens.startpage.StartPageViewModel
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.draw
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.Preferences

/**
 * The launch flow from the app's start against the stand-in content server, with the server's
 * settings that switch its branches on: the first start's instructions and title picker, the
 * picker offered again and opened by a link, the consent intro of a new configuration, the force login and
 * the force upgrade.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
// The app's singletons are process-wide, as on a device: the tests that choose a title (launchToTabs)
// run after those that need none chosen, and the force upgrade (whose flow goes no further) runs last. The
// force login's watch reads the configuration of the first app start in the process, so its test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LaunchFlowTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() {
        AppUnderTest.server.setCmpVersion(null)
        AppUnderTest.server.setMinAppVersion(null)
        AppUnderTest.server.setLoginRequired(false)
        stopKoin()
    }

    @Suppress("RestrictedApi")
    private inline fun <reified T : ViewModel> ViewModelStore.find(): T? =
        keys().map { get(it) }.filterIsInstance<T>().firstOrNull()

    private fun StartPageActivity.overlay(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.instructions_container)

    @Test
    fun aConfigurationAskingForALoginOpensTheForceLoginScreen() {
        val startPage = AppUnderTest.launch().get()
        // The server's configuration now asks for a login; the reader pulls the home page to refresh.
        AppUnderTest.server.setLoginRequired(true)
        val startPageViewModel = startPage.viewModelStore.find<StartPageViewModel>()!!
        startPageViewModel.fetchAppConfig(true)
        AppUnderTest.idleUntil { shadowOf(startPage).nextStartedActivity?.component?.className == ForceLoginActivity::class.java.name }

        // Asked no more, for the later app starts in this process.
        AppUnderTest.server.setLoginRequired(false)
        startPageViewModel.fetchAppConfig(true)
        AppUnderTest.idleUntil { !runBlocking { UserManager.shouldShowForceLogin() } }
    }

    @Test
    fun bFirstStartShowsTheInstructionsThenOffersTheTitlePicker() {
        val startPage = AppUnderTest.launch().get()
        AppUnderTest.idleUntil { startPage.overlay() != null }
        assertEquals("instructions", startPage.overlay()!!.tag)

        // The system's back key moves the launch flow on; the steps after the instructions are
        // closed until the picker shows.
        @Suppress("DEPRECATION")
        startPage.onBackPressed()
        AppUnderTest.idleUntil {
            val step = startPage.overlay()
            if (step != null && step !is UserTitlePickerDialog) startPage.onBackPressedDispatcher.onBackPressed()
            step is UserTitlePickerDialog
        }
        val titles = startPage.overlay()!!.requireView().findViewById<RecyclerView>(R.id.title_list)!!
        AppUnderTest.idleUntil { (titles.adapter?.itemCount ?: 0) == 2 }
    }

    @Test
    fun cReturningReaderWithoutAChosenTitleIsOfferedThePicker() {
        // The first start ran before the titles offered a choice.
        Preferences.setAppStartedBefore(true)
        val startPage = AppUnderTest.launch().get()
        AppUnderTest.idleUntil { startPage.overlay() is UserTitlePickerDialog }
    }

    @Test
    fun dNewConfigurationWithConsentManagementShowsTheIntroOnTheStartPage() {
        val startPage = AppUnderTest.launchToTabs().get()
        assertEquals(null, startPage.supportFragmentManager.findFragmentByTag(PrenlyCmpIntroDialog.TAG))

        // The server's configuration now asks for consent; the reader pulls the home page to refresh.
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eChooseTitleLinkOpensThePickerOverTheTabs() {
        val controller = AppUnderTest.launchToTabs()
        val startPage = controller.get()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://reader.example/titles/preferred/choose")))
        AppUnderTest.idleUntil { startPage.overlay() is UserTitlePickerDialog && startPage.overlay()!!.requireView().height > 0 }
        // It lies over the drawn tab: its own background hides the tab's parts.
        val picker = startPage.overlay()!!.requireView()
        val drawn = draw(picker)
        assertEquals(0xFF, Color.alpha(drawn.getPixel(drawn.width - 1, drawn.height - 1)))
    }

    @Test
    fun fForceLoginShownAgainAnswersTheLatestCallerAfterTheReaderReturns() {
        AppUnderTest.launch()
        val app = RuntimeEnvironment.getApplication()
        val forceLogin = { generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == ForceLoginActivity::class.java.name } }
        // A caller waits on the screen; a later one shows it again while it is on top.
        CoroutineScope(Dispatchers.Unconfined).launch { ForceLoginActivity.showForceLogin(app) }
        val screen = Robolectric.buildActivity(ForceLoginActivity::class.java, forceLogin()).setup()
        val latest = CoroutineScope(Dispatchers.Unconfined).launch { ForceLoginActivity.showForceLogin(app) }
        screen.newIntent(forceLogin())

        // The reader leaves and comes back, then logs in: the latest caller goes on.
        screen.pause().stop().restart().resume()
        screen.get().userLoggedIn()
        assertTrue(latest.isCompleted)
    }

    @Test
    fun zDeprecatedAppVersionOpensTheForceUpgradeScreen() {
        AppUnderTest.server.setMinAppVersion("99.0")
        // The launch flow opens the upgrade screen in place of the start page.
        val refused = assertThrows(IllegalStateException::class.java) { AppUnderTest.launch() }
        assertTrue(refused.message, refused.message!!.contains("ForceUpgradeActivity"))
    }
}
