/*
 * Removes all cookies on a dedicated handler thread while the calling thread blocks for up to 60
 * seconds. The worker looper quits after the result callback has run, so each instance serves one
 * run.
 */
package se.synenia.media.reader.web

import android.os.Handler
import android.os.HandlerThread
import android.webkit.CookieManager
import android.webkit.ValueCallback

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

internal class SafeCookieCleaner(
    private val manager: CookieManager,
    private val callback: ValueCallback<Boolean>,
) {

    private val handler: Handler
    private val wrappedCallback: ValueCallback<Boolean>
    private val future: FutureTask<Unit>

    init {
        val thread = HandlerThread("CookieCleaner").apply {
            start()
        }
        handler = Handler(thread.looper)

        // Stops the worker thread once the cookies have been removed
        wrappedCallback = ValueCallback<Boolean> { result ->
            try {
                callback.onReceiveValue(result)
            } finally {
                handler.looper.quitSafely()
            }
        }
        // The task completes as soon as removeAllCookies returns, which can happen before the
        // callback reports the result.
        future = FutureTask<Unit>(Runnable {
            manager.removeAllCookies(wrappedCallback)
        }, Unit)
    }

    fun run() {
        handler.post(future)
        // A timeout raises TimeoutException, and a failure during removal surfaces as
        // ExecutionException. A FutureTask runs at most once, so a later run call removes nothing.
        future.get(60L, TimeUnit.SECONDS)
    }

}
