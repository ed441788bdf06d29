/*
 * Prepares a WebView to show interstitial ad markup and connects it to the ad view model.
 * setupInterstitialView configures settings, clients and touch handling.
 * loadInterstitialAdWithConsent then reads ad and consent data once and derives allowed origins
 * from the ad URL. It registers the collapse message listener, replaces the document-start scripts
 * whose handlers are kept in view tags, and loads the orientation-chosen script inside a minimal
 * HTML page. releaseInterstitialAd removes only the message listener, not the document-start
 * scripts.
 */
package se.synenia.media.reader.replica.interstitials

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.net.Uri
import android.view.MotionEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import se.synenia.media.reader.R
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.media.reader.web.InterceptWebViewClient
import se.synenia.media.reader.web.addDocumentStartJavaScript
import se.synenia.media.reader.web.addWebMessageListener
import se.synenia.media.reader.web.buildAllowedOrigins
import se.synenia.media.reader.web.model.UserConsent
import se.synenia.media.reader.web.removeWebMessageListener
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

/**
 * Leaves default-valued fields out of the consent JSON and writes no type discriminator, so the
 * page sees only the consent's own fields.
 */
private val jsonInstance = Json(Json.defaultJson) {
    encodeDefaults = false
    classDiscriminatorMode = ClassDiscriminatorMode.NONE
}

private const val JS_ADS_MESSAGE_OBJECT = "PrenlyAdInterface"
private const val JS_ADS_MESSAGE_NAME = "collapseAd"

private suspend fun WebView.applyUserConsent(
    allowedOrigins: Set<String>,
    userConsent: UserConsent?
) {
    // The previous consent script is dismissed first, so a null consent also clears the consent
    // set by an earlier load.
    getTag(R.id.wv_script_handler_user_consent)
        .run { this as? ScriptHandler }
        .also { lastScriptHandler -> lastScriptHandler.dismiss() }

    // The JSON is encoded on the IO dispatcher, and the script is registered after withContext
    // returns to the caller's context; only pages from the allowed origins receive
    // window.PrenlyUserConsent.
    userConsent?.let { consent ->
        withContext(Dispatchers.IO) {
            "window.PrenlyUserConsent = ${jsonInstance.encodeToString(UserConsent.serializer(), consent)};"
        }.also { script ->
            addDocumentStartJavaScript(script, allowedOrigins).also { id ->
                setTag(R.id.wv_script_handler_user_consent, id)
            }
        }
    }
}

private fun buildPrenlyAdScript(titleSlug: String?, sourceUrl: String?): String {
    val titleSlugLine = titleSlug?.let { ",'titleSlug': '$it'" }.orEmpty()
    val baseUrlLine = sourceUrl?.let { ",'baseUrl': '${it.removeSuffix("/")}'" }.orEmpty()
    return "window.PrenlyAd = {\n" +
            "  '$JS_ADS_MESSAGE_NAME': function() { window.$JS_ADS_MESSAGE_OBJECT.postMessage('$JS_ADS_MESSAGE_NAME'); }\n" +
            "  $titleSlugLine\n" +
            "  $baseUrlLine\n" +
            "};"
}

@SuppressLint("RequiresFeature")
private fun ScriptHandler?.dismiss() {
    // A null handler means no script of that kind has been stored on the view yet.
    this ?: run {
        return
    }

    // A failed removal is only logged, so the new script is still added and the load goes on.
    try {
        remove()
    } catch (ex: Exception) {
        Timber.e(ex, "Removing a document-start script failed")
    }
}

private fun WebView.injectAdCollapseScript(
    collapseListener: WebViewCompat.WebMessageListener,
    titleSlug: String?,
    sourceUrl: String?,
    allowedOrigins: Set<String>
) {
    // Registered under the object name that PrenlyAd.collapseAd posts to, so calling it in the
    // page reaches collapseListener.
    addWebMessageListener(
        JS_ADS_MESSAGE_OBJECT, collapseListener, allowedOrigins
    )

    val lastScriptHandler = getTag(R.id.wv_script_handler_ad_collapse) as? ScriptHandler
    lastScriptHandler.dismiss()

    buildPrenlyAdScript(titleSlug, sourceUrl).also { script ->
        addDocumentStartJavaScript(script, allowedOrigins).also { id ->
            setTag(R.id.wv_script_handler_ad_collapse, id)
        }
    }
}

/**
 * Set interstitial ad HTML directly from source string, without downloading it first.
 */
private fun WebView.loadInterstitialAd(
    interstitialAd: InterstitialAd,
    sourceUrl: String?,
    screenOrientation: Int = resources.configuration.orientation
) {
    // Uses the script for the current orientation and falls back to the other one; if both are
    // null, a warning is logged and nothing is loaded.
    when {
        screenOrientation == Configuration.ORIENTATION_PORTRAIT ->
            interstitialAd.scriptPortrait
                ?: interstitialAd.scriptLandscape

        else ->
            interstitialAd.scriptLandscape
                ?: interstitialAd.scriptPortrait
    }?.let { script ->
        loadDataWithBaseURL(
            sourceUrl,
            wrapScript(script),
            "text/html",
            "UTF-8", null
        )
    } ?: Timber.w("Interstitial ad %s has no script", interstitialAd.id)
}

suspend fun WebView.loadInterstitialAdWithConsent(
    publicationId: IssueIdentifier,
    titleSlug: String?,
    adSlot: InterstitialAdSlot,
    adViewModel: InterstitialAdViewModel,
    screenOrientation: Int = resources.configuration.orientation
) {
    try {
        val (ad, userConsent) = adViewModel.adConsentDataFlow.first()

        // Without an ad or ad URL, the origins fall back to "*", so the listener and scripts apply
        // to any origin.
        val allowedOrigins = ad?.url?.let { Uri.parse(it) }?.buildAllowedOrigins()
            ?: setOf("*")

        // Listener and scripts are registered before loadDataWithBaseURL, so they are in place
        // when the new document starts.
        injectAdCollapseScript(
            AdWebListener(ad?.host ?: "null", publicationId, adSlot, adViewModel),
            titleSlug, ad?.url, allowedOrigins
        )

        applyUserConsent(allowedOrigins, userConsent)
        loadInterstitialAd(adSlot.ad, ad?.url, screenOrientation)
    } catch (ex: Exception) {
        // Any failure, including one from collecting the first ad and consent value, is logged
        // instead of thrown to the caller.
        Timber.e(ex, "Loading interstitial ad %s failed", adSlot.ad.id)
    }
}

fun WebView.releaseInterstitialAd() {
    // Undoes only the listener that injectAdCollapseScript adds; the document-start scripts stay
    // registered.
    removeWebMessageListener(JS_ADS_MESSAGE_OBJECT)
}

@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
fun WebView.setupInterstitialView(allowNavigation: Boolean = true) {
    settings.run {
        javaScriptEnabled = true
        domStorageEnabled = true
        setSupportZoom(false)
        useWideViewPort = true
        builtInZoomControls = false
        displayZoomControls = false
        loadWithOverviewMode = true
    }
    webChromeClient = WebChromeClient()
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false
    isScrollContainer = false
    // An empty click listener still makes the view clickable.
    setOnClickListener { }
    if (allowNavigation) {
        webViewClient = InterceptWebViewClient()
        // Swallow move and scroll gestures, let other touches through
        setOnTouchListener { _, event ->
            event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_SCROLL
        }
    } else {
        webViewClient = DisabledNavigationWebViewClient()
        // Swallow every touch
        setOnTouchListener { _, _ -> true }
    }
}

/**
 * The viewport meta disables user scaling, and the style removes body margins so the ad fills the
 * view.
 */
private fun wrapScript(script: String) =
    "" +
            "<!DOCTYPE html>" +
            "<html>" +
            "<head>" +
            "<meta charset=\"utf-8\"/>" +
            "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\"/>" +
            "<style>* {-webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; } body { display: block; margin: 0; padding: 0; }</style>" +
            "</head>" +
            "<body>" +
            script +
            "</body>" +
            "</html>"
