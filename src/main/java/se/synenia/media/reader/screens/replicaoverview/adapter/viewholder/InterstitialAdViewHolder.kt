/*
 * Binds an InterstitialAdItem into a RecyclerView row that shows the ad's HTML script in a WebView
 * inside a shadowed frame. Each bind call colors the spread label and builds the background from
 * the isSelected flag, sends taps on the itemClicker view to the given listener, configures the
 * WebView, and then loads the script wrapped in a full HTML page. The WebView swallows touches and
 * refuses navigation, so selection goes through the itemClicker listener.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.ReplicaOverviewInterstitialAdBinding
import se.synenia.media.reader.drawable.BoxShadowDrawable
import se.synenia.media.reader.screens.replicaoverview.adapter.items.InterstitialAdItem
import se.synenia.media.reader.utils.ViewUtils

@SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
class InterstitialAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ReplicaOverviewInterstitialAdBinding = ReplicaOverviewInterstitialAdBinding.bind(itemView)

    fun bind(item: InterstitialAdItem, isSelected: Boolean, clickListener: (InterstitialAdItem) -> Unit) {
        val spreadLabel: View = binding.spreadLabelRight
        // Selected and unselected rows get different label colors, and the selected color is also
        // the third color passed to the shadow drawable.
        val borderColor = if (isSelected) 0xFF4A90E2.toInt() else 0xFF494E55.toInt()
        spreadLabel.setBackgroundColor(borderColor)

        binding.root.background = createShadowDrawable(isSelected)

        // The lambda captures the item from this bind call, so a rebound holder reports its newest
        // item.
        binding.itemClicker.setOnClickListener { clickListener.invoke(item) }

        binding.webViewInterstitial.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true

            setSupportZoom(false)
            displayZoomControls = false
            builtInZoomControls = false

            // Overview mode with a wide viewport scales the page to the WebView width, to match
            // the device-width viewport tag added in wrap.
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        binding.webViewInterstitial.webChromeClient = WebChromeClient()
        binding.webViewInterstitial.webViewClient = object : WebViewClient() {
            // Returning true from both overloads cancels every navigation, so links in the ad
            // never load a new page here.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = true
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = true
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
        // Returning true consumes each touch event, so the ad cannot be scrolled or tapped inside
        // the WebView.
        binding.webViewInterstitial.setOnTouchListener { _, _ -> true }
        binding.webViewInterstitial.setOnClickListener {    }

        // The landscape script is used first, and the portrait script only when the landscape one
        // is null.
        binding.webViewInterstitial.loadDataWithBaseURL(
            null,
            wrap((item.ad.scriptLandscape ?: item.ad.scriptPortrait)!!),
            "text/html",
            "utf-8",
            null
        )
    }

    /**
     * Builds a UTF-8 HTML document with a non-scalable device-width viewport, border-box sizing
     * and a zero-margin body.
     */
    private fun wrap(script: String):String =
        "<!DOCTYPE html><html><head>" +
            "<meta charset=\"utf-8\"/>" +
            "<meta http-equiv=\"content-Type\" content=\"text/html; charset=UTF-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">" +
            "<style>* {-webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; } " +
            "body { display: block; margin: 0; padding: 0; }</style>" +
            "</head><body>$script</body></html>"

    private fun createShadowDrawable(isSelected: Boolean): BoxShadowDrawable {
        val height = ViewUtils.dpToPx(4)
        val blur = ViewUtils.dpToPx(4)
        // Passes zero, the four-dp height, the four-dp blur and the selection flag to the style
        // adapter.
        val style = BoxShadowDrawable.StandardAdapter(0, height, blur, isSelected)
        return BoxShadowDrawable(0xFFF7F7F8.toInt(), 0x40000000, 0xFF4A90E2.toInt(), style)
    }
}
