/*
 * Drives the real app from launch to its Web tab and exercises the tab's bridge in both
 * directions: messages the page would send are handed straight to the listener the bridge
 * registered, and the app's answers are read from WebViewMessageListeners.posted. A second test
 * plays the WebViewClient's page-start and page-finish callbacks by hand to check that a link
 * arriving mid-load waits. Every wait is AppUnderTest.idleUntil, repeated until its condition
 * holds; the server starts once per class, and the Koin context and recorded listeners are cleared
 * after each test so the next launch starts empty.
 */
package se.synenia.media.reader.web

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.view.MenuItem
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.dialog.LoginModalDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.fragment.WebFragment
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.WebViewMessageListenerFeature
import se.synenia.media.reader.testapp.WebViewMessageListeners
import se.synenia.media.reader.testapp.launchToTabs

/**
 * The Web tab's JavaScript bridge from the app's start, with the stand-in's page (web/component.html).
 * Robolectric's WebView runs no script, and androidx.webkit's web message listener is a feature of the
 * WebView package, which Robolectric lacks: [WebViewMessageListeners] gives it a device WebView's listener
 * support; the test hands the page's message to the listener the tab's bridge registered, as the WebView
 * would, and reads what the app posts to the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ReaderApplication::class,
    shadows = [WebViewMessageListeners::class, WebViewMessageListenerFeature::class], instrumentedPackages = ["androidx.webkit"],
)
class WebTabBridgeTest {

    companion object {
        /**
         * Runs once before all tests of the class; JUnit needs it static, hence JvmStatic in the
         * companion.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() {
        // Stops the Koin context the app's start created, so the next test's launch can start one
        // again.
        stopKoin()
        // These lists outlive a test, so they are emptied here; otherwise registered.single below
        // could match a listener left by an earlier test.
        WebViewMessageListeners.registered.clear()
        WebViewMessageListeners.posted.clear()
    }

    /**
     * Flattens a view tree depth-first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The Web tab, as a user opens it: More in the tab bar, then Web in its list. */
    private fun openWebTab(startPage: StartPageActivity): WebFragment {
        val tabs = startPage.findViewById<BottomNavigationView>(R.id.tab_bar)!!
        // Selects the last tab-bar item, the one that opens the list of further tabs.
        tabs.selectedItemId = tabs.menu.getItem(tabs.menu.size() - 1).itemId
        var list: ListView? = null
        AppUnderTest.idleUntil {
            // The list appears in a window of its own, outside the activity's view tree, so every
            // window's root view is searched.
            list = WindowManagerGlobal.getInstance().windowViews.flatMap { views(it) }.filterIsInstance<ListView>().firstOrNull()
            list != null
        }
        // Finds the adapter position whose MenuItem is titled Web and clicks that row as a user
        // tap would.
        val web = (0 until list!!.adapter.count).first { (list!!.adapter.getItem(it) as MenuItem).title.toString() == "Web" }
        list!!.performItemClick(list!!.getChildAt(web), web, list!!.adapter.getItemId(web))
        var fragment: WebFragment? = null
        AppUnderTest.idleUntil {
            // Waits for a WebFragment that is resumed, not merely added, so its view and bridge
            // exist.
            fragment = startPage.supportFragmentManager.fragments.filterIsInstance<WebFragment>().firstOrNull { it.isResumed }
            fragment != null
        }
        return fragment!!
    }

    @Test
    fun thePageHearsOfTheLoginAndLogsOut() {
        val startPage = AppUnderTest.launchToTabs().get()
        val fragment = openWebTab(startPage)
        val webView = fragment.requireView().findViewById<WebView>(R.id.web_view)!!
        val posted = WebViewMessageListeners.posted

        // What the page's script sends to window.AndroidInterface, handed to the listener of the tab's bridge.
        val url = shadowOf(webView).lastLoadedUrl
        // Fetches the page's script from the loaded URL and cuts the message and the object name
        // out by text: for window.X.postMessage(JSON.stringify(M)); the name is X and the message
        // is M.
        val script = URL(url).readText()
        val message = script.substringAfter("postMessage(JSON.stringify(").substringBefore("));")
        val name = script.substringAfter("window.").substringBefore(".postMessage(")
        // Exactly one listener must match this WebView and name; single fails on none or on more.
        val listener = WebViewMessageListeners.registered.single { it.webView === webView && it.name == name }.listener
        val pageSends = { message: String ->
            listener.onPostMessage(webView, WebMessageCompat(message), Uri.parse("http://" + Uri.parse(url).authority), true,
                object : JavaScriptReplyProxy() {
                    override fun postMessage(message: String) = Unit
                    override fun postMessage(message: ByteArray) = Unit
                })
        }
        pageSends(message)
        // First the page receives its component data; no login message is sent, because nobody is
        // logged in yet.
        AppUnderTest.idleUntil { posted.any { it.startsWith("{\"type\":\"prenly_set_component_data\"") } }
        assertFalse(posted.any { "prenly_on_user_login" in it })

        // The reader logs in from the settings tab.
        startPage.openSettingsTab()
        AppUnderTest.idleUntil { startPage.findViewById<View>(R.id.login_button)?.isShown == true }
        startPage.findViewById<Button>(R.id.login_button)!!.performClick()
        var dialog: LoginModalDialog? = null
        AppUnderTest.idleUntil {
            // The login dialog is looked up by its tag, and the wait runs until its view exists so
            // the inputs can be filled.
            dialog = startPage.supportFragmentManager.findFragmentByTag(LoginModalDialog.TAG) as LoginModalDialog?
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<EditText>(R.id.username_input)!!.setText("reader")
        dialog!!.requireView().findViewById<EditText>(R.id.password_input)!!.setText("reader-pass")
        dialog!!.requireView().findViewById<Button>(R.id.login_button)!!.performClick()

        // The page hears of it, with the reader's JWT.
        AppUnderTest.idleUntil { posted.any { it.startsWith("{\"type\":\"prenly_on_user_login\",\"data\":{\"jwt\":\"") } }

        // The page asks to log out: the app logs out and answers with the JWT the server gives the logged-out device.
        pageSends("{\"type\":\"prenly_logout\",\"requestId\":\"logout-1\"}")
        // Waits for the answer carrying the same requestId as the page's request, then checks that
        // this answer holds a data object with a jwt.
        AppUnderTest.idleUntil { posted.any { it.startsWith("{\"type\":\"prenly_logout\",\"requestId\":\"logout-1\",") } }
        assertTrue(posted.any { it.startsWith("{\"type\":\"prenly_logout\",\"requestId\":\"logout-1\",\"data\":{\"jwt\":\"") })
    }

    /**
     * A link for the Web tab that comes while the tab's page still loads waits for that page and is
     * loaded when it finishes. Robolectric's WebView calls no client: the test does, as a WebView would.
     */
    @Test
    fun aLinkThatComesWhileThePageLoadsIsLoadedAfterIt() {
        val startPage = AppUnderTest.launchToTabs().get()
        val fragment = openWebTab(startPage)
        val webView = fragment.requireView().findViewById<WebView>(R.id.web_view)!!
        val page = shadowOf(webView).lastLoadedUrl
        // The client the fragment installed, whose callbacks the test calls by hand.
        val client = shadowOf(webView).webViewClient
        // Marks the page as loading.
        client.onPageStarted(webView, page, null)

        // Same scheme and host as the page, with only the path replaced.
        val link = Uri.parse(page).buildUpon().path("/web/offers.html").build().toString()
        fragment.loadUrl(link)
        // While the page loads, loadUrl leaves the WebView alone: the last loaded URL is still the
        // page.
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        client.onPageFinished(webView, page)
        // Finishing the page loads the held link.
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
    }
}
