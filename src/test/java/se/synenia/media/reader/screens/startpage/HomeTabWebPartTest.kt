/*
 * Checks the Home tab's web content part from launch to drawn items. The Web tab's WebView loads
 * the server's component page, and the app registers a JavaScript bridge on it. The test reads the
 * page's own postMessage call from the served HTML with a regex, so the bridge name and the
 * message come from the page itself. It scrolls the Home list until the part is composed and hands
 * the message to the registered listener, as WebView would. It then compares the part's state, its
 * drawn cells and the bridge's reply against that message. The shadows keep registered listeners
 * and posted replies in shared lists, which stop empties after each test.
 */
package se.synenia.media.reader.screens.startpage

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import org.json.JSONObject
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
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.fragment.WebFragment
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.WebViewMessageListenerFeature
import se.synenia.media.reader.testapp.WebViewMessageListeners
import se.synenia.media.reader.testapp.draw
import se.synenia.media.reader.testapp.labels
import se.synenia.media.reader.testapp.launchToTabs
import se.synenia.media.reader.testapp.setOnline
import se.synenia.media.reader.testapp.shown
import se.synenia.media.reader.testapp.startPagePresenter
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter.WebContentComponentUiState.Content
import se.synenia.prenly.domain.model.startpage.StartPagePartWebContent
import java.net.URL

/**
 * The Home tab's web part from the app's start, drawn as HomeTabTest draws the tab, in a class of its
 * own: its WebView has a device WebView's message listeners ([WebViewMessageListeners]), and an app
 * started after it in the same JVM stops at the notification topics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ReaderApplication::class, qualifiers = "w400dp-h2400dp",
    shadows = [WebViewMessageListeners::class, WebViewMessageListenerFeature::class], instrumentedPackages = ["androidx.webkit"],
)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabWebPartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    /**
     * registered and posted outlive the test, so they are emptied here along with Koin; entries
     * left over would make single() in a later test find more than one bridge.
     */
    @After
    fun stop() {
        stopKoin()
        WebViewMessageListeners.registered.clear()
        WebViewMessageListeners.posted.clear()
    }

    /** Scrolls the Home tab's list to its end, as a swipe does (its scroll action, as accessibility services scroll). */
    private fun StartPageActivity.scrollToEnd() = shown().filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        .forEach { it.config.getOrNull(SemanticsActions.ScrollBy)?.action?.invoke(0f, 100000f) }

    /**
     * The web part ("web-1") is filled by a page that has the app's JavaScript bridge: the stand-in's
     * web/component.html, the part's source_url, which the Web tab (enable_js_bridge) loads at the start.
     * Robolectric's WebView runs no script and offers no message listener (WebViewFeature answers
     * WEB_MESSAGE_LISTENER unsupported, so the app registers no bridge there); [WebViewMessageListeners]
     * gives it a device WebView's listener support. The test checks that the WebView loads the page and
     * that the app registers its bridge on it for the page's origin under the name the page's script
     * uses, then hands the bridge what that script posts (both read from the served page), as WebView
     * hands a page's postMessage to the listener: the part leaves Loading and draws the page's items at
     * the configured size, and the page gets the bridge's answer without an error.
     */
    @Test
    fun webPartTakesTheItemsItsPageSendsThroughTheBridge() {
        // Looks up the WebFragment on every call, because it may not exist until the pager creates
        // it; a null keeps the polling loop going.
        val webTab = { startPage: StartPageActivity -> startPage.supportFragmentManager.fragments.filterIsInstance<WebFragment>().firstOrNull() }
        val startPage = AppUnderTest.launchToTabs().get()
        setOnline()
        AppUnderTest.idleRounds {
            draw(startPage.window.decorView)
            // lastLoadedUrl is what Robolectric's WebView shadow records from loadUrl; once it
            // isn't null, the page load has been asked for.
            webTab(startPage)?.viewBinding?.webView?.let { shadowOf(it).lastLoadedUrl } != null
        }
        val webView = webTab(startPage)!!.viewBinding!!.webView
        val url = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals(AppUnderTest.server.baseUrl() + "/web/component.html", url.toString())
        // Group 1 captures the bridge object's name and group 2 the argument of JSON.stringify,
        // read from the page as served over HTTP. Group 2 is later parsed as JSON, so it has to be
        // an object literal. If the page has no such call, find returns null and !! fails the
        // test.
        val script = Regex("""window\.(\w+)\.postMessage\(JSON\.stringify\((.*)\)\)""").find(URL(url.toString()).readText())!!
        val (name, message) = script.destructured
        val origin = url.scheme + "://" + url.authority
        // single fails when the app registered no bridge under the page's name on this WebView, or
        // more than one.
        val bridge = WebViewMessageListeners.registered.single { it.webView === webView && it.name == name }
        assertTrue("$origin ${bridge.allowedOrigins}", origin in bridge.allowedOrigins)

        // The presenter is taken before the part is scrolled into view, so its Loading state can
        // be checked before any message arrives.
        val part = AppUnderTest.startPagePresenter(startPage, StartPagePartWebContent::class.java) as WebContentComponentPresenter
        // The web part is the list's last but one part: the list is scrolled to its end, as a user scrolls.
        AppUnderTest.idleRounds {
            startPage.scrollToEnd()
            draw(startPage.window.decorView)
            // The loop ends once some scrollable node reports a maximum above zero and sits at
            // that maximum after a draw, that is, the list is at its end.
            startPage.shown().mapNotNull { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) }
                .any { it.maxValue() > 0 && it.value() == it.maxValue() }
        }
        // Before the message, the part must still be Loading and its "From the web" header must
        // not be drawn.
        assertEquals(WebContentComponentPresenter.Loading, part.uiStateFlow.value)
        assertFalse(startPage.shown().any { "From the web" in it.labels() })

        // The message is delivered as coming from the page's origin and from the main frame. The
        // reply proxy ignores whatever it gets; the answer checked below is read from
        // WebViewMessageListeners.posted.
        bridge.listener.onPostMessage(webView, WebMessageCompat(message), Uri.parse(origin), true, object : JavaScriptReplyProxy() {
            override fun postMessage(message: String) = Unit
            override fun postMessage(arrayBuffer: ByteArray) = Unit
        })

        // The expected items are rebuilt, in order, from the same message: data.items, each with
        // id, header, image_url and deeplink_url. getString throws on a missing field, which fails
        // the test.
        val sent = JSONObject(message).getJSONObject("data").getJSONArray("items")
        val items = (0 until sent.length()).map { sent.getJSONObject(it) }
            .map { Content.WebContentComponentItem(it.getString("id"), it.getString("header"), it.getString("image_url"), it.getString("deeplink_url")) }
        // A function, so each call reads the nodes shown at that moment.
        val cells = { startPage.shown().filter { "Web Item content" in it.labels() } }
        // Scrolls again every round to keep the cells in view once the part grows from Loading to
        // Content; the loop ends when exactly as many cells are shown as items were sent.
        AppUnderTest.idleRounds {
            startPage.scrollToEnd()
            draw(startPage.window.decorView)
            cells().size == items.size
        }
        assertEquals(items, (part.uiStateFlow.value as Content).items)
        assertTrue(startPage.shown().any { "From the web" in it.labels() })
        // Every cell, paired with its item in order, must show that item's name and be at least as
        // tall as the medium carousel cell height.
        val thumbnail = startPage.resources.getDimension(se.synenia.media.reader.R.dimen.start_page_component_carousel_cell_height_medium)
        cells().zip(items).forEach { (cell, item) ->
            assertTrue(item.name in cell.labels())
            assertTrue(cell.boundsInRoot.height >= thumbnail)
        }
        // The reply is matched to the sent message by requestId; single fails if there is no such
        // reply or more than one.
        val answer = WebViewMessageListeners.posted.map(::JSONObject).single { it.optString("requestId") == "1" }
        assertEquals("prenly_set_component_data", answer.getString("type"))
        assertFalse(answer.has("error"))
    }
}
