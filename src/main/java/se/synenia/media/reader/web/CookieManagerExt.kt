package se.synenia.media.reader.web

import android.annotation.SuppressLint
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.ValueCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import se.synenia.media.reader.base.generic.extension.nanoDurationMillis
import timber.log.Timber

/**
 * This method asynchronously flushes cookies to disk in a background thread and logs how long
 * the flush took.
 */
@SuppressLint("CheckResult")
public fun CookieManager.flushAsync() {
    val startTime = System.nanoTime()

    // The flush runs on the secondary background scheduler so the disk write does not block the
    // caller.
    val flushCompletable = Completable.fromAction { flush() }
        .subscribeOn(Schedulers.io())

    // Results are delivered on the main thread
    flushCompletable.observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                Timber.d("${startTime.nanoDurationMillis()} milliseconds to flush cookies")
            },
            { error: Throwable -> Timber.w(error, "flushAsync: failed to flush cookies") },
        )
}

/**
 * Extension function to print the cookies of the [CookieManager] to the logger
 *
 * In order to argue which cookie belongs to which domain, the cookies are split into segments and
 * printed on consecutive lines.
 *
 * @param [url] The URL of the domain for which all cookies are to be printed
 */
public fun CookieManager.logAllDomainCookies(url: String, prefix: String = "") {
    val cookies = getCookie(url) ?: ""

    StringBuilder("$prefix --->\n")
        .apply {
            // The cookie header separates entries with "; ", giving one name=value pair per output
            // line; an absent cookie string logs just the prefix line.
            cookies.split("; ")
                .onEach { cookieString ->
                    append(cookieString).append("\n")
                }
        }
        .run {
            Timber.d(toString())
        }
}

/**
 * Extension function that safely removes all cookies from the [CookieManager]
 *
 * This is guaranteed to safely remove all cookies whether it's executed from a background
 * thread or not.
 */
public fun CookieManager.removeAllCookiesSafely(callback: ValueCallback<Boolean>) {
    // Without a Looper on this thread, removeAllCookies cannot be called directly, so
    // SafeCookieCleaner handles that case instead.
    if (Looper.myLooper() != null) {
        removeAllCookies(callback)
        return
    }

    SafeCookieCleaner(this, callback).run()
}

/**
 * Extension function that removes all cookies from a given domain
 *
 * @param [url] The URL of the domain from which the cookies will be removed
 */
public fun CookieManager.removeAllDomainCookies(url: String) {
    val cookieString = getCookie(url)

    // A null cookie string means nothing is stored for this URL and nothing is removed. Each
    // cookie is overwritten with an empty value under its own name, e.g. "a=1; b=2" sets "a=" and
    // "b=".
    cookieString
        ?.split("; ")
        ?.mapNotNull { singleCookie ->
            singleCookie
                .split("=")
                .firstOrNull()
        }
        ?.forEach { cookieName ->
            "$cookieName=".run {
                setCookie(url, this)
            }
        }
}
