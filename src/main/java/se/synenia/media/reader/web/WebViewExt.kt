/*
 * Extensions for WebView that derive origin rules from a URI and launch intent-scheme links or
 * their web fallback. They also wrap androidx.webkit document-start scripts and web messaging
 * behind feature checks, which log and skip the call when the feature is missing.
 */
package se.synenia.media.reader.web

import android.content.Intent
import android.content.pm.PackageManager.MATCH_DEFAULT_ONLY
import android.net.Uri
import android.util.Log
import android.webkit.WebView

import androidx.webkit.ScriptHandler
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewCompat.WebMessageListener
import androidx.webkit.WebViewFeature
import androidx.webkit.WebViewFeature.DOCUMENT_START_SCRIPT
import androidx.webkit.WebViewFeature.POST_WEB_MESSAGE
import androidx.webkit.WebViewFeature.WEB_MESSAGE_LISTENER

import java.net.URISyntaxException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val SCHEME_INTENT = "intent"
private const val TAG_NAME = "WebViewExt"

/**
 * Keeps only the scheme and authority, with https used when the scheme is missing. For authority
 * a.b, the result holds the base origin and the same origin with authority *.a.b.
 */
fun Uri.buildAllowedOrigins(
    includeSubdomains: Boolean = true,
): Set<String> {
    val builder = Uri.Builder()
        .scheme(scheme ?: "https")
        .encodedAuthority(encodedAuthority)

    val base = builder.build().toString()

    return when (includeSubdomains) {
        true -> setOf(
            base,
            builder.encodedAuthority("*." + encodedAuthority).build().toString(),
        )
        else -> setOf(base)
    }
}

fun WebView.handleIntentUri(uri: Uri): Boolean {
    // Returning false lets the caller load any other scheme normally.
    if (uri.scheme != SCHEME_INTENT) return false

    return try {
        Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
            ?.also { intent ->
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and selector, after adding BROWSABLE, means only
                // activities that accept browsable implicit intents can be chosen, not a component
                // named by the page.
                intent.component = null
                intent.selector = null
                stopLoading()
                // MATCH_DEFAULT_ONLY limits matches to activities with CATEGORY_DEFAULT, the ones
                // an implicit startActivity can reach.
                if (context.packageManager.resolveActivity(intent, MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent)
                } else {
                    // With no matching activity, the page's fallback URL is loaded if it is an http
                    // or https URL; the intent still counts as handled.
                    val fallback = intent.getStringExtra("browser_fallback_url")
                    val fallbackScheme = fallback?.let { Uri.parse(it).scheme?.lowercase() }
                    if (fallback != null && (fallbackScheme == "http" || fallbackScheme == "https")) loadUrl(fallback)
                }
            } != null
    } catch (x: URISyntaxException) {
        // A malformed intent URI is logged and reported as unhandled.
        Log.e(TAG_NAME, "@handleIntentUri: $uri", x)
        false
    }
}

fun WebView.addDocumentStartJavaScript(
    script: String,
    allowedOriginRules: Set<String>,
): ScriptHandler? {
    // The returned ScriptHandler removes the script later. Null means nothing was injected.
    return if (WebViewFeature.isFeatureSupported(DOCUMENT_START_SCRIPT)) {
        WebViewCompat.addDocumentStartJavaScript(
            this, script, allowedOriginRules
        )
    } else {
        Log.wtf(TAG_NAME, "Unsupported")
        null
    }
}

fun WebView.addWebMessageListener(
    jsObjectName: String,
    listener: WebMessageListener,
    allowedOriginRules: Set<String>,
) {
    // When the feature is missing, the listener is never registered and page messages never
    // arrive.
    if (WebViewFeature.isFeatureSupported(WEB_MESSAGE_LISTENER)) {
        WebViewCompat.addWebMessageListener(
            this, jsObjectName, allowedOriginRules, listener
        )
    } else {
        Log.wtf(TAG_NAME, "Unsupported")
    }
}

fun WebView.removeWebMessageListener(jsObjectName: String) {
    // When the feature is missing, this does nothing.
    if (WebViewFeature.isFeatureSupported(WEB_MESSAGE_LISTENER)) {
        WebViewCompat.removeWebMessageListener(this, jsObjectName)
    }
}

suspend fun WebView.postWebMessage(
    data: String?,
    targetOrigin: Uri,
) {
    // The call is switched to the main thread, where WebView calls must run.
    withContext(Dispatchers.Main) {
        if (WebViewFeature.isFeatureSupported(POST_WEB_MESSAGE)) {
            WebViewCompat.postWebMessage(
                this@postWebMessage,
                WebMessageCompat(data),
                targetOrigin,
            )
        } else {
            Log.wtf(TAG_NAME, "Unsupported")
        }
    }
}
