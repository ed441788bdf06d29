/*
 * Opens http(s) URIs in Custom Tabs, choosing a browser package and building the intent from
 * composable builder lambdas. getCustomTabsSupport scans installed browsers and picks a Custom
 * Tabs provider, preferring a Chrome channel, and also keeps the first browser as a fallback. Both
 * public launchers end in showCustomTabsInternal, which applies the configurator, pins the package
 * and starts the activity. The warmup variant first tries to bind the provider's service and
 * leaves the launch to its callback, launching at once if binding is not possible.
 */
package se.synenia.media.reader.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Browser
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import se.synenia.media.reader.base.generic.extension.toBundle
import se.synenia.media.reader.ui.topBarTextColorConfiguration
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import timber.log.Timber

private const val STABLE_PACKAGE = "com.android.chrome"
private const val BETA_PACKAGE = "com.chrome.beta"
private const val DEV_PACKAGE = "com.chrome.dev"
private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"

/**
 * Returns a lambda, so the configuration lookup and its runBlocking wait happen each time the
 * lambda is applied to a builder, not when defaultConfigurator is called.
 */
fun defaultConfigurator(context: Context): CustomTabsIntent.Builder.() -> Unit = {
    runBlocking {
        // Blocks the calling thread until the configuration repository holds a configuration.
        val topBarBackgroundColor = ConfigurationRepositoryFactory.repo.configuration.first().topBarBackgroundColor
        // OR-ing in the alpha byte makes the toolbar colour fully opaque, e.g. 0x00336699 becomes
        // 0xFF336699.
        val toolbarColor = topBarBackgroundColor.topBarTextColorConfiguration()
            .resolveColor(context) or 0xff000000.toInt()
        setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder().setToolbarColor(toolbarColor).build()
        )
        // The light scheme gets the same colour as the default, so light mode shows the same
        // toolbar.
        setColorSchemeParams(
            CustomTabsIntent.COLOR_SCHEME_LIGHT,
            CustomTabColorSchemeParams.Builder().setToolbarColor(toolbarColor).build()
        )
        setUrlBarHidingEnabled(true)
        setShowTitle(true)
    }
}

operator fun (CustomTabsIntent.Builder.() -> Unit).plus(
    second: CustomTabsIntent.Builder.() -> Unit
): CustomTabsIntent.Builder.() -> Unit {
    val first = this
    // Adding a configurator to itself returns it unchanged so it is not applied twice; otherwise
    // first runs before second, letting second override its settings.
    return if (first === second) first else {
        {
            first()
            second()
        }
    }
}

fun Context.getCustomTabsSupport(): CustomTabsSupport {
    // Lists browsable activities that handle https, including disabled components in the query but
    // then keeping only enabled ones, in PackageManager's order.
    val allBrowsers = packageManager.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, Uri.fromParts("https", "", null))
            .addCategory(Intent.CATEGORY_BROWSABLE),
        PackageManager.MATCH_DISABLED_COMPONENTS
    )
        .mapNotNull { it.activityInfo }
        .filter { it.isEnabled }
        .mapNotNull { it.packageName }

    if (allBrowsers.isEmpty()) {
        Timber.w("No installed browsers was found.")
        return CustomTabsSupport(null, null)
    }

    // The first listed browser is kept as a fallback even if it lacks Custom Tabs support.
    val browserPackage = allBrowsers[0]
    val customTabsBrowsers = allBrowsers
        .filter { checkCustomTabsSupport(packageManager, it, PackageManager.MATCH_DISABLED_COMPONENTS) }

    // Prefer a Chrome channel, otherwise the first browser that supports custom tabs
    val supportingPackage = when {
        // Null here makes showCustomTabsInternal fall back to browserPackage.
        customTabsBrowsers.isEmpty() -> null
        customTabsBrowsers.contains(STABLE_PACKAGE) -> STABLE_PACKAGE
        customTabsBrowsers.contains(BETA_PACKAGE) -> BETA_PACKAGE
        customTabsBrowsers.contains(DEV_PACKAGE) -> DEV_PACKAGE
        customTabsBrowsers.contains(LOCAL_PACKAGE) -> LOCAL_PACKAGE
        else -> customTabsBrowsers.first()
    }

    return CustomTabsSupport(supportingPackage, browserPackage)
}

@JvmOverloads
fun Context.showCustomTabs(
    uri: Uri,
    configurator: CustomTabsIntent.Builder.() -> Unit = defaultConfigurator(this)
) {
    showCustomTabsInternal(this, uri, configurator = configurator)
}

internal fun showCustomTabsInternal(
    context: Context,
    uri: Uri,
    headers: Map<String, String>? = null,
    session: CustomTabsSession? = null,
    support: CustomTabsSupport? = null,
    configurator: CustomTabsIntent.Builder.() -> Unit = defaultConfigurator(context)
) {
    // Only schemes beginning with http in any case pass; a null scheme or e.g. mailto returns
    // without opening anything.
    if (uri.scheme?.startsWith("http", ignoreCase = true) != true) {
        Timber.w("URL $uri cannot be opened in custom tabs.")
        return
    }

    val customTabsIntent = CustomTabsIntent.Builder(session).run {
        configurator()
        build()
    }
    val intent = customTabsIntent.intent

    val options = customTabsIntent.startAnimationBundle

    (support ?: context.getCustomTabsSupport()).run {
        // If both are null no package is set and the system resolves the VIEW intent itself.
        val pkg = supportingPackage ?: browserPackage

        pkg?.run { intent.setPackage(this) }
    }

    headers?.run {
        intent.putExtra(Browser.EXTRA_HEADERS, toBundle())
    }

    // Starting an activity from a non-Activity context requires NEW_TASK.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    intent.run {
        data = uri
    }

    context.startActivity(intent, options)
}

@JvmOverloads
fun Context.showCustomTabsWithWarmup(
    uri: Uri,
    headers: Map<String, String>? = null,
    configurator: CustomTabsIntent.Builder.() -> Unit = defaultConfigurator(this)
) {
    // Scanned once here and passed to the callback, so the launch reuses the same package choice.
    val support = getCustomTabsSupport()

    val connection = CustomTabsConnectionCallback(this, uri, support, headers, configurator)
    val bound = if (support.supportingPackage != null) {
        CustomTabsClient.bindCustomTabsService(this, support.supportingPackage, connection)
    } else {
        false
    }
    // Without a provider, or when binding fails, the intent is launched at once instead of through
    // the service connection.
    if (!bound) {
        connection.launchIntent()
    }
}

/**
 * A package counts as supporting Custom Tabs when it resolves a service for the Custom Tabs
 * connection action.
 */
private fun checkCustomTabsSupport(pm: PackageManager, packageName: String, flags: Int): Boolean {
    val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName)
    @Suppress("DEPRECATION")
    return pm.resolveService(serviceIntent, flags) != null
}
