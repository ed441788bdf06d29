/*
 * Receives messages posted by an interstitial ad page and asks InterstitialAdViewModel to collapse
 * that ad slot for the publication. The host is kept only for the text form.
 */
package se.synenia.media.reader.replica.interstitials

import android.net.Uri
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Receives the ad page's `PrenlyAdInterface.postMessage('collapseAd')` and collapses the ad slot.
 */
internal class AdWebListener(
    private val host: String,
    private val publicationId: IssueIdentifier,
    private val adSlot: InterstitialAdSlot,
    private val adViewModel: InterstitialAdViewModel,
) : WebViewCompat.WebMessageListener {

    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy,
    ) {
        // Only this exact message data acts. Any other message, including one with no data, is
        // ignored.
        if (message.data == "collapseAd") {
            adViewModel.collapseAdSlot(publicationId, adSlot)
        }
    }

    override fun toString() = "AdWebListener($host, $publicationId, $adSlot)"
}
