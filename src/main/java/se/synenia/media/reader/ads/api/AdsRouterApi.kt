/*
 * Turns the repository's interstitial ad results into plain values, so a failed result becomes an
 * error on the returned Observable.
 */
package se.synenia.media.reader.ads.api

import io.reactivex.rxjava3.core.Observable
import org.koin.java.KoinJavaComponent
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.net.DataResult

/**
 * Fetches ads from the content server through the repository.
 */
class AdsRouterApi {

    /**
     * Looked up from Koin on first use, not at construction.
     */
    private val repository: Repository by lazy { KoinJavaComponent.get(Repository::class.java) }

    fun interstitialAds(titleId: Int): Observable<TitleInterstitialAd> =
        repository.requestInterstitialAds(titleId).map { handleResult("interstitial:$titleId", it) }

    companion object {
        /** The result's data, or its error thrown with the [adKey] it was asked for. */
        @JvmStatic
        fun <T> handleResult(adKey: String, result: DataResult<T>): T {
            if (!result.indicatesSuccess()) {
                // Thrown inside map, this ends the stream with onError; for title 7 the message
                // reads Ads request interstitial:7 failed.
                throw IllegalStateException("Ads request $adKey failed", result.error)
            }
            return result.data
        }
    }
}
