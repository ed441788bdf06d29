/*
 * Groups interstitial ads under one title id; the one-argument constructor gives an empty list.
 */
package se.synenia.prenly.domain.advertising.model

data class TitleInterstitialAd(val titleId: Int, val interstitialAds: List<InterstitialAd>) {
    constructor(titleId: Int) : this(titleId, interstitialAds = emptyList())
}
