/*
 * Returning true means the WebView never loads the requested URL, and nothing else is done here.
 */
package se.synenia.media.reader.replica.interstitials

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps an ad page where it is: every navigation away from it is refused.
 */
internal class DisabledNavigationWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = true
}
