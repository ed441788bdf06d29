/*
 * Decides per title whether to ask the server for interstitial ads. The config check from
 * AppConfigHasAdsLoader runs first, and only a true answer leads to AdsRouterApi's request.
 */
package se.synenia.media.reader.ads

import io.reactivex.rxjava3.core.Observable
import se.synenia.media.reader.ads.api.AdsRouterApi
import se.synenia.media.reader.ads.hasadsloader.AppConfigHasAdsLoader
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd

/**
 * The interstitial ads of a title; titles the app configuration lists without ads get none and
 * are not asked for.
 */
class AdsManager(
    private val adsRouterApi: AdsRouterApi,
    private val hasAdsLoader: AppConfigHasAdsLoader
) {

    /**
     * The flatMap waits for the single config answer; a title without ads gets a
     * TitleInterstitialAd built from its id alone, with no request.
     */
    fun interstitialAds(titleId: Int): Observable<TitleInterstitialAd> =
        hasAdsLoader.hasAds(titleId).flatMap { hasAds ->
            if (hasAds) adsRouterApi.interstitialAds(titleId) else Observable.just(TitleInterstitialAd(titleId))
        }

    /** The title's ad with [interstitialAdId]; completes empty when there is none. */
    fun interstitialAd(titleId: Int, interstitialAdId: String): Observable<InterstitialAd> =
        interstitialAds(titleId).flatMapIterable { title -> title.interstitialAds.filter { it.id == interstitialAdId } }
}
