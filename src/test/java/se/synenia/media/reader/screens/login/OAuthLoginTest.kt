/*
 * Runs an OAuth authorization-code login from start to end. The Log in button starts OAuthActivity
 * for a result, and that activity opens the login page with a VIEW intent. The test fetches the
 * page's form URL itself to get the redirect, resolves the redirect through the manifest, delivers
 * it to the running OAuthActivity, and feeds that activity's result back to the start page.
 * Success is read from the button text, UserManager and the snackbar queue.
 */
package se.synenia.media.reader.screens.login

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.SnackBarHelper

/**
 * Login with the configuration's OAuth module (the stand-in server set to oauth2-authorization-code):
 * the settings tab's Log in button opens the server's login page in a custom tab through OAuthActivity,
 * and the browser's redirect back to the app carries the code that the app trades for a user token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class OAuthLoginTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppUnderTest.startServer()
            // The auth module is set right after the server starts and before any test, so every
            // launch of the app sees the authorization-code flow.
            AppUnderTest.server.setAuthModule("oauth2-authorization-code")
        }
    }

    @After
    fun stop() = stopKoin()

    /**
     * Maps each queued Snackbar to its message text; the queue belongs to SnackBarHelper and may
     * hold messages from earlier steps.
     */
    private fun snackbars() = SnackBarHelper.getSnackbarQueue()
        .map { (it as Snackbar).view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString() }

    /**
     * Taps Log in and does what the system and the browser do: OAuthActivity opens the login page in
     * a custom tab, the user logs in there, and the browser's redirect goes to the activity the
     * manifest names for it.
     */
    @Test
    fun logInFromTheSettingsButton() {
        // A returning user: the start page goes straight to its tabs.
        Preferences.setAppStartedBefore(true)
        val controller = AppUnderTest.launch()
        val startPage = controller.get()
        startPage.openSettingsTab()
        // A lambda so that each call finds the button again, since the tab may rebuild its views
        // after login.
        val loginButton = { startPage.findViewById<Button>(R.id.login_button)!! }
        AppUnderTest.idleUntil { startPage.findViewById<View>(R.id.login_button)?.isShown == true }
        assertEquals("Log in", loginButton().text.toString())

        loginButton().performClick()
        // The recorded request's intent is reused later to match the result to this request.
        val request = shadowOf(startPage).nextStartedActivityForResult!!
        assertEquals(OAuthActivity::class.java.name, request.intent.component?.className)
        // The start page is paused and stopped as it would be under OAuthActivity, and it is
        // restarted when the result comes back.
        controller.pause().stop()
        val oauth = Robolectric.buildActivity(OAuthActivity::class.java, request.intent).setup()
        // The custom tab is recorded as an ACTION_VIEW intent whose data is the login page URL;
        // the test then takes the browser's place.
        val tab = shadowOf(oauth.get()).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW, tab.action)
        oauth.pause().stop()

        // The login page's form sends the user's input back to the authorization endpoint.
        val page = URL("${tab.data}&username=reader&password=reader-pass").openConnection() as HttpURLConnection
        // Redirects are not followed, so the 3xx answer's Location header, which carries the code,
        // can be read.
        page.instanceFollowRedirects = false
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")!!)).addCategory(Intent.CATEGORY_BROWSABLE)
        page.disconnect()
        // The manifest's intent filters must route the browsable redirect to OAuthActivity and to
        // nothing else.
        val receivers = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(redirect, 0)
        assertEquals(listOf(OAuthActivity::class.java.name), receivers.map { it.activityInfo.name })

        // OAuthActivity is singleTask: the redirect reaches the running instance, which finishes;
        // the start page gets its result and comes back. The bus is held until then, as the token
        // answer comes after that on a device.
        synchronized(EventBus.getDefault()) {
            // newIntent delivers the redirect to the running instance, as singleTask would.
            oauth.newIntent(redirect)
            assertTrue(oauth.get().isFinishing)
            controller.restart()
            // OAuthActivity's result code and data go to the start page as the answer to the
            // original request.
            shadowOf(startPage).receiveResult(request.intent, shadowOf(oauth.get()).resultCode, shadowOf(oauth.get()).resultIntent)
            controller.resume()
            oauth.destroy()
        }

        // After the token exchange, the button's text changes to Log out followed by the user's
        // name.
        AppUnderTest.idleUntil { loginButton().text.toString() == "Log out Ada" }
        assertTrue(UserManager.isLoggedIn())
        AppUnderTest.idleUntil { "You are logged in" in snackbars() }
        // Checks that no failure message was queued alongside the success message.
        assertFalse("Login failed" in snackbars())
    }
}
