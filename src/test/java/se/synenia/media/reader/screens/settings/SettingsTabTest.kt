/*
 * Tests the start page's settings tab: its rows, logging in and out through the app's own login
 * dialog, and the screens some rows open. Before each test the app is launched as a returning user
 * and the tab is opened, and Koin is stopped after each test. Small helpers read a row's text or
 * status, open the login dialog, fill it in, and start the activity a row launches. Messages are
 * read from SnackBarHelper's process-wide queue.
 */
package se.synenia.media.reader.screens.settings

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.widget.SwitchCompat
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.dialog.LoginModalDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.SnackBarHelper

/**
 * The settings tab of the start page against the stand-in server: its rows, and logging in and out
 * from it with the app's own login dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class SettingsTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    private lateinit var startPage: StartPageActivity

    @Before
    fun openSettingsTab() {
        // A returning user: the start page goes straight to its tabs.
        Preferences.setAppStartedBefore(true)
        startPage = AppUnderTest.launch().get()
        startPage.openSettingsTab()
        // Setup ends only once the tab's login button is shown.
        AppUnderTest.idleUntil { startPage.findViewById<View>(R.id.login_button)?.isShown == true }
    }

    @After
    fun stop() = stopKoin()

    private fun text(id: Int) = startPage.findViewById<TextView>(id)!!.text.toString()

    /**
     * Each row is a layout holding a text view and a status view; !! fails the test if either is
     * missing.
     */
    private fun rowStatus(rowId: Int) = startPage.findViewById<View>(rowId)!!.findViewById<TextView>(R.id.status)!!.text.toString()

    private fun rowText(rowId: Int) = startPage.findViewById<View>(rowId)!!.findViewById<TextView>(R.id.text)!!.text.toString()

    @Test
    fun theTabShowsItsRows() {
        assertEquals("Log in", text(R.id.login_button))
        assertEquals("Notifications", rowText(R.id.notification_settings))
        assertEquals("Automatic downloads", rowText(R.id.automatic_download_button))
        // Automatic delete is off on a fresh start.
        assertEquals("Off", rowStatus(R.id.automatic_delete_button))
        assertEquals("Voice", rowText(R.id.voice_button))
        assertEquals("Licenses", rowText(R.id.licences_button))
        assertTrue(text(R.id.version_text).startsWith("Version "))
        // The account deletion link is for logged-in users only.
        assertFalse(startPage.findViewById<View>(R.id.delete_account)!!.isShown)
    }

    /**
     * Taps Log in and waits until the dialog fragment, found by its tag, has its view.
     */
    private fun loginDialog(): LoginModalDialog {
        startPage.findViewById<Button>(R.id.login_button)!!.performClick()
        var dialog: LoginModalDialog? = null
        AppUnderTest.idleUntil {
            dialog = startPage.supportFragmentManager.findFragmentByTag(LoginModalDialog.TAG) as LoginModalDialog?
            dialog?.view != null
        }
        return dialog!!
    }

    /**
     * The login_button found here is the dialog's own, since the lookup runs under the dialog's
     * view and not the tab's.
     */
    private fun LoginModalDialog.logIn(password: String) {
        val view = requireView()
        view.findViewById<EditText>(R.id.username_input)!!.setText("reader")
        view.findViewById<EditText>(R.id.password_input)!!.setText(password)
        view.findViewById<Button>(R.id.login_button)!!.performClick()
    }

    @Test
    fun aWrongPasswordShowsTheError() {
        val dialog = loginDialog()
        dialog.logIn("wrong")
        val error = dialog.requireView().findViewById<TextView>(R.id.login_error_label)!!
        AppUnderTest.idleUntil { error.visibility == View.VISIBLE }
        assertEquals("Wrong customer number, email or password", error.text.toString())
        // A failed login leaves the user logged out.
        assertFalse(UserManager.isLoggedIn())
    }

    private fun snackbars() = SnackBarHelper.getSnackbarQueue()
        .map { (it as Snackbar).view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString() }

    @Test
    fun logInAndOut() {
        // The snackbar queue is the process's, and the start pages of earlier tests still take the
        // bus's events: each message is looked for in a cleared queue.
        SnackBarHelper.getSnackbarQueue().clear()
        // The queue is cleared first, so the message found below comes from this login.
        loginDialog().logIn("reader-pass")
        AppUnderTest.idleUntil { text(R.id.login_button).startsWith("Log out") }
        assertTrue(UserManager.isLoggedIn())
        // The account deletion link appears once the user is logged in.
        assertTrue(startPage.findViewById<View>(R.id.delete_account)!!.isShown)
        AppUnderTest.idleUntil { "You are logged in" in snackbars() }
        SnackBarHelper.getSnackbarQueue().clear()

        startPage.findViewById<Button>(R.id.login_button)!!.performClick()
        // Logging out asks for confirmation in an AlertDialog, and ok_button confirms it.
        AppUnderTest.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.ok_button)!!.performClick()
        AppUnderTest.idleUntil { text(R.id.login_button) == "Log in" }
        assertFalse(UserManager.isLoggedIn())
        // The user's own logout is no expired session.
        AppUnderTest.idleUntil { "You have been logged out" in snackbars() }
        // A logout the user chose must not be reported as an expired session.
        assertFalse(snackbars().any { it.startsWith("Your session has expired") })
    }

    /** Taps a row and returns the screen it starts, set up. */
    private fun <T : android.app.Activity> openRow(rowId: Int, screen: Class<T>): T {
        // Robolectric only records the started intent. The intent must target the expected screen,
        // which the test then builds from it.
        startPage.findViewById<View>(rowId)!!.performClick()
        val intent = shadowOf(startPage).nextStartedActivity!!
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun automaticDeleteIsStored() {
        val screen = openRow(R.id.automatic_delete_button, AutomaticDeleteActivity::class.java)
        // Turning the switch on stores the default of 7 days.
        screen.findViewById<SwitchCompat>(R.id.automatic_delete_switch)!!.performClick()
        assertEquals(7, Preferences.getAutoDeleteDays())
        screen.findViewById<View>(R.id.button_thirty_days)!!.performClick()
        assertEquals(30, Preferences.getAutoDeleteDays())
        // Finishing the screen makes the reopened one read the stored setting instead of keeping
        // the old view state.
        screen.finish()

        // Reopened, the screen shows the stored period switched on.
        val reopened = openRow(R.id.automatic_delete_button, AutomaticDeleteActivity::class.java)
        assertTrue(reopened.findViewById<SwitchCompat>(R.id.automatic_delete_switch)!!.isChecked)
        assertTrue(reopened.findViewById<RadioButton>(R.id.button_thirty_days)!!.isChecked)
        assertEquals(30, Preferences.getAutoDeleteDays())
    }

    @Test
    fun automaticDownloadsListsTheTitlesAsRows() {
        val screen = openRow(R.id.automatic_download_button, AutomaticDownloadsActivity::class.java)
        // loaded_container shows once the titles have loaded.
        AppUnderTest.idleUntil { screen.findViewById<View>(R.id.loaded_container)!!.isShown }
        screen.findViewById<SwitchCompat>(R.id.automatic_download_switch)!!.performClick()
        val titles = screen.findViewById<RecyclerView>(R.id.automatic_download_title_list)!!
        // One row for each of the server's two titles.
        AppUnderTest.idleUntil { titles.childCount == 2 }
    }

    @Test
    fun theLicensesScreenOpens() {
        val screen = openRow(R.id.licences_button, LicensesActivity::class.java)
        // Opening the screen passes when its window is shown.
        AppUnderTest.idleUntil { screen.window.decorView.isShown }
    }
}
