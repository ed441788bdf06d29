/*
 * Pairs one interstitial ad with a single page number and part id.
 */
package se.synenia.prenly.domain.advertising.model

data class InterstitialAdSlot(
    val ad: InterstitialAd,
    val pageNumber: Int,
    val partId: Int
)
