package se.synenia.media.reader.ads.api

import io.reactivex.rxjava3.core.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd
import se.synenia.prenly.domain.model.Repository

/**
 * Fetches a title's active interstitial ads from the content server.
 */
class AdsRouterApi : KoinComponent {

    fun interstitialAds(titleId: Int): Observable<TitleInterstitialAd> =
        get<Repository>().requestInterstitialAds(titleId).map { result ->
            if (result.indicatesSuccess()) result.data else throw result.error
        }
}
