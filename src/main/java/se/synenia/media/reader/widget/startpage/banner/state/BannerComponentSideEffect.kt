/*
 * One-shot effects for the banner's view: open a URI, launch or download an app, or show a toast.
 */
package se.synenia.media.reader.widget.startpage.banner.state

import android.net.Uri

sealed interface BannerComponentSideEffect {
    data class OpenAppOrBrowser(val uri: Uri) : BannerComponentSideEffect
    data class LaunchOrDownloadApp(val appId: String) : BannerComponentSideEffect
    data class DisplayToast(val messageResourceId: Int) : BannerComponentSideEffect
}
