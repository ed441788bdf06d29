/*
 * Robolectric shadows for the static APIs of androidx.webkit's WebViewCompat and WebViewFeature,
 * for tests that list them among their shadows. Registered listeners and posted messages go into
 * process-wide lists that tests read to play the page side or to check what the app sent. Nothing
 * here clears them, so entries stay until a test clears them.
 */
package se.synenia.media.reader.testapp

import android.net.Uri
import android.webkit.WebView
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The message listeners of a device's WebView (androidx.webkit), which Robolectric's WebView lacks: what
 * the app registers (the page's bridge object) and what it posts to the page.
 */
@Implements(value = WebViewCompat::class, isInAndroidSdk = false)
class WebViewMessageListeners {
    class Registered(val webView: WebView, val name: String, val allowedOrigins: Set<String>, val listener: WebViewCompat.WebMessageListener)

    companion object {
        /**
         * A test can call a registered listener's onPostMessage to send a message as the page
         * would.
         */
        val registered = mutableListOf<Registered>()
        val posted = mutableListOf<String>()

        @JvmStatic
        @Implementation
        fun addWebMessageListener(webView: WebView, name: String, allowedOrigins: Set<String>, listener: WebViewCompat.WebMessageListener) {
            registered += Registered(webView, name, allowedOrigins, listener)
        }

        @JvmStatic
        @Implementation
        fun removeWebMessageListener(webView: WebView, name: String) {
            // Removes by WebView identity and name, so a listener of the same name on another
            // WebView stays.
            registered.removeAll { it.webView === webView && it.name == name }
        }

        @JvmStatic
        @Implementation
        fun postWebMessage(webView: WebView, message: WebMessageCompat, targetOrigin: Uri) {
            // Only the message data is kept; the target origin is not checked, and a message with
            // null data throws.
            posted += message.data!!
        }
    }
}

/** A device WebView's answer for the message features that [WebViewMessageListeners] gives. */
@Implements(value = WebViewFeature::class, isInAndroidSdk = false)
class WebViewMessageListenerFeature {
    /**
     * Only the two message features are reported as supported; every other feature reads as
     * unsupported.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun isFeatureSupported(feature: String) =
            feature == WebViewFeature.WEB_MESSAGE_LISTENER || feature == WebViewFeature.POST_WEB_MESSAGE
    }
}
