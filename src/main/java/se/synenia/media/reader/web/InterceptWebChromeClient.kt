/*
 * Routes user-initiated new-window requests from a WebView into one hidden WebView whose
 * InterceptWebViewClient cancels each load and opens it elsewhere; window requests without a user
 * gesture get WebChromeClient's default handling.
 */
package se.synenia.media.reader.web

import android.app.Activity
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

class InterceptWebChromeClient(
    private val activity: Activity
): WebChromeClient() {

    private val webViewClient: InterceptWebViewClient = InterceptWebViewClient()

    private val interceptWebView: WebView by lazy {
        // Target WebView for new windows; its client hands every load over to openAppOrBrowser.
        WebView(activity).apply { webViewClient = this@InterceptWebChromeClient.webViewClient }
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        if (!isUserGesture) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }

        (resultMsg?.obj as? WebView.WebViewTransport)?.webView = interceptWebView

        // Sending the message hands the transport back so the opener loads the popup URL into
        // interceptWebView; returning true reports that a window was supplied.
        resultMsg?.sendToTarget()

        return true
    }

}
