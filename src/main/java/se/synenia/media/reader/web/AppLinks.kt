package se.synenia.media.reader.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import timber.log.Timber

/**
 * Opens a URL in an external application or falls back to a custom tab browser if no external app is available.
 *
 * @receiver [Context] The context from which the URL should be opened.
 * @param [uri] The URI to be opened. This can be a web URL, a deep link, or any other URI recognized by installed apps.
 * @param [headers] Optional headers passed on to the custom tab.
 */
@JvmOverloads
public fun Context.openAppOrBrowser(uri: Uri, headers: Map<String, String>? = null) {
    val didOpenExternally = openNonBrowserApp(uri)
    // The custom tab is shown only when no non-browser app accepted the URI.
    if (!didOpenExternally) showCustomTabsWithWarmup(uri, headers)
}

/**
 * Attempts to open the specified [uri] using an external non-browser app. This function is useful for opening deep links, Android scheme, App links, etc,
 * without being redirected to a web browser if the app is not found. It is especially useful when running deep links from within webView.
 * The implementation depends on the API level of the SDK.
 *
 * Opening a URL from within a WebView should ideally open the app specified by a deep link.
 * However, scheme/deep links will redirect to whatever Android finds first. For example, if you have two or more apps
 * installed that handle the same URL, your user will always be presented with a choice.
 * If another app is installed that handles the URL the WebView is trying to open, then the app chooser will be shown.
 * Generally, this can be handled by validating installed apps against the URIs their
 * manifests specify they should handle and then manually performing the startActivity call with the app that specifies the particular
 * functionality you’re looking to accomplish.
 *
 * @receiver [Context] The context from which the operation is performed.
 * @param [uri] The URI to open. This can be a deep link, Android scheme, App link, etc.
 * @return true if an external app was opened successfully, false otherwise.
 */
public fun Context.openNonBrowserApp(uri: Uri): Boolean {
    // FLAG_ACTIVITY_REQUIRE_NON_BROWSER exists from API 30; older versions must filter out
    // browsers by querying the package manager instead.
    return if (Build.VERSION.SDK_INT >= 30) {
        openNonBrowserAppApi30(uri)
    } else {
        openNonBrowserAppCompat(uri)
    }
}

/**
 * Attempts to open the specified [uri] using an external application on devices running Android 11 (API level 30) and above.
 * This function uses [Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER] so that only non-browser apps are launched.
 *
 * @receiver [Context] The context from which the operation is performed.
 * @param [uri] The URI to open. This can be a deep link, Android scheme, App link, etc.
 * @return true if an external app was opened successfully, false otherwise.
 */
private fun Context.openNonBrowserAppApi30(uri: Uri): Boolean {
    val selector = Intent(Intent.ACTION_VIEW, uri).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
    }

    return try {
        // With FLAG_ACTIVITY_REQUIRE_NON_BROWSER, startActivity throws ActivityNotFoundException
        // when only browsers could handle the intent, so the catch is the normal "no app" path.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        val intent = selector.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
        )
        startActivity(intent)
        true
    } catch (ex: ActivityNotFoundException) {
        Timber.i("Failed to open url `$uri`")
        false
    }
}

/**
 * Attempts to open the specified [uri] using an external application in an Android SDK versions lesser than API level 30.
 * This function provides compatibility with older devices running Android versions lesser than Android R.
 *
 * @receiver [Context] The context from which the operation is performed.
 * @param [uri] The URI to open. This can be a deep link, Android scheme, App link, etc.
 * @return true if an external app was opened successfully, false otherwise.
 */
private fun Context.openNonBrowserAppCompat(uri: Uri): Boolean {
    val selector = Intent(Intent.ACTION_VIEW, uri).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
    }

    // Collects every package that handles a plain https link. Removing these below leaves only
    // apps that claim this specific URI, which keeps browsers out on API levels lacking
    // FLAG_ACTIVITY_REQUIRE_NON_BROWSER.
    val browserSchemeBasedActivities = packageManager
        .queryIntentActivities(
            Intent(Intent.ACTION_VIEW, Uri.fromParts("https", "", null))
                .apply { addCategory(Intent.CATEGORY_BROWSABLE) },
            0,
        )
        .run { mapNotNullTo(mutableSetOf()) { it.activityInfo?.packageName } }

    val appSchemeBasedActivities = packageManager
        .queryIntentActivities(selector, 0)
        .run { mapNotNullTo(mutableSetOf()) { it.activityInfo?.packageName } }
        .apply {
            // Once browser packages are removed, an empty set means only browsers handle the URI,
            // so the function returns false and the caller falls back to a custom tab.
            removeAll(browserSchemeBasedActivities)
        }

    return if (appSchemeBasedActivities.isNotEmpty()) {
        try {
            // The set check above is only a snapshot, so startActivity can still fail and is
            // guarded.
            val intent = selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            true
        } catch (ex: ActivityNotFoundException) {
            Timber.w("Failed to open url `$uri`")
            false
        }
    } else {
        false
    }
}
