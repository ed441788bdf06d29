package se.synenia.media.reader.ads

import io.reactivex.rxjava3.core.Observable
import se.synenia.media.reader.ads.api.AdsRouterApi
import se.synenia.media.reader.ads.hasadsloader.AppConfigHasAdsLoader
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd

/**
 * The interstitial ads of a title, for the titles the app configuration lists as having ads.
 */
class AdsManager(
    private val adsRouterApi: AdsRouterApi,
    private val hasAdsLoader: AppConfigHasAdsLoader,
) {

    /**
     * Emits the title's ads once, or completes empty when the title has no ads.
     */
    fun interstitialAds(titleId: Int): Observable<TitleInterstitialAd> =
        hasAdsLoader.hasAds(titleId).flatMapObservable { hasAds ->
            if (hasAds) adsRouterApi.interstitialAds(titleId) else Observable.empty()
        }

    /**
     * Emits the ad with the given id, or completes empty when the title has no such ad.
     */
    fun interstitialAd(titleId: Int, interstitialAdId: String): Observable<InterstitialAd> =
        interstitialAds(titleId).concatMapIterable { titleAds ->
            titleAds.interstitialAds.filter { it.id == interstitialAdId }
        }
}
