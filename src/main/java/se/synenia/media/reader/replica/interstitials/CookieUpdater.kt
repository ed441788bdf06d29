/*
 * Collects consent data and writes it, encoded as JSON, into the consent cookie of the ad base URL
 * on each emission.
 */
package se.synenia.media.reader.replica.interstitials

import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.media.reader.web.flushAsync
import se.synenia.media.reader.web.model.UserConsent

/**
 * Keeps the user's consent in a cookie of the ads' base URL, so requests made by the ad pages
 * carry it; without consent the cookie is emptied.
 */
internal class CookieUpdater(private val adConsentDataFlow: Flow<AdConsentData>) {

    suspend fun start() {
        // Suspends for as long as the flow keeps emitting. An emission without an ad URL is
        // skipped and leaves the cookie as it was.
        adConsentDataFlow.collect { (ad, userConsent) ->
            val url = ad?.url ?: return@collect
            // Without consent the value is empty, so the cookie is written as the bare name with
            // an equals sign.
            val value = userConsent?.let { Json.defaultJson.encodeToString(UserConsent.serializer(), it) }.orEmpty()
            // CookieManager is used on the main thread, and the write is flushed to storage after
            // setting.
            withContext(Dispatchers.Main) {
                CookieManager.getInstance().run {
                    setCookie(url, "$COOKIE_NAME=$value")
                    flushAsync()
                }
            }
        }
    }

    private companion object {
        const val COOKIE_NAME = "PrenlyUserConsent"
    }
}
