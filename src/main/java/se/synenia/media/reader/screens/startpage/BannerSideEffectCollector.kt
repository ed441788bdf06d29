/*
 * Turns banner side effects collected from a flow into UI actions. A toast effect resolves its
 * string resource and hands the text to the snackbar callback, a URI effect goes to
 * openAppOrBrowser, and an app effect starts the installed app or falls back to its store listing.
 * A failed store fallback is logged and reported through the same snackbar callback.
 */
package se.synenia.media.reader.screens.startpage

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector
import se.synenia.media.reader.base.R
import se.synenia.media.reader.web.openAppOrBrowser
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentSideEffect
import timber.log.Timber

internal class BannerSideEffectCollector(
    private val onShowSnackbarMessage: (String) -> Unit,
    private val context: Context
) : FlowCollector<BannerComponentSideEffect> {
    override suspend fun emit(effect: BannerComponentSideEffect) {
        when (effect) {
            is BannerComponentSideEffect.DisplayToast -> {
                val msg = context.getString(effect.messageResourceId)
                onShowSnackbarMessage(msg)
            }
            is BannerComponentSideEffect.OpenAppOrBrowser -> {
                this.context.openAppOrBrowser(effect.uri)
            }
            is BannerComponentSideEffect.LaunchOrDownloadApp -> {
                val packageName = effect.appId
                // A null launch intent means no launchable activity was found for that package,
                // for example when the app is not installed.
                val launchIntent = context.packageManager. getLaunchIntentForPackage(packageName)

                if (launchIntent != null) {
                    // NEW_TASK is needed when the context is not an Activity, because starting an
                    // activity from any other context requires it.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                } else {
                    val playStoreIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                    // Tying the intent to the store app package means a device without that app
                    // throws ActivityNotFoundException instead of opening the link in a browser.
                    playStoreIntent.setPackage("com.android.vending")
                    try {
                        context.startActivity(playStoreIntent)
                    } catch (throwable: ActivityNotFoundException) {
                        Timber.e(throwable, "No Play Store for %s", packageName)
                        onShowSnackbarMessage(
                            context.getString(R.string.an_error_occurred)
                        )
                    }
                }
            }
        }
    }
}
