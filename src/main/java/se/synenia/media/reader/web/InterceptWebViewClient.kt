package se.synenia.media.reader.web

import android.net.Uri
import android.os.Build.VERSION_CODES
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.core.net.toUri

/**
 * [WebViewClient] that cancels every URL load of the [WebView] and opens the URL in a matching
 * app or in the browser instead.
 */
open class InterceptWebViewClient : WebViewClient() {

    open fun interceptLoad(view: WebView, uri: Uri?, headers: Map<String, String>? = null): Boolean {
        // A null URL returns false, letting the WebView load normally.
        if (uri == null) return false

        view.context.run {
            openAppOrBrowser(uri, headers)
        }

        // Returning true cancels the WebView's own loading of the URL.
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // Pre-N callback carries no request headers, so only the URL is passed on.
        return interceptLoad(view, url?.run { toUri() })
    }

    @RequiresApi(VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        // From N the request headers are forwarded so the opened page receives them.
        return interceptLoad(view, request?.url, request?.requestHeaders)
    }

}
