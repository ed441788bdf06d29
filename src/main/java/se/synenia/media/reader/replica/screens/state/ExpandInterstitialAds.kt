/*
 * Adds interstitial ad items into the anchor list, each placed right after the anchor whose pages
 * it matches. A null or empty ad list returns the anchors unchanged.
 */
package se.synenia.media.reader.replica.screens.state

import android.util.SparseIntArray
import se.synenia.media.reader.replica.screens.InterstitialItem
import se.synenia.media.reader.replica.screens.ReplicaAdAnchor
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.Issue

private fun DefaultReplicaScreenActionProcessor.expandInterstitialAds(
    thisExpandInterstitialAds: List<ReplicaAdAnchor>,
    interstitialAds: List<InterstitialAd>?,
    publicationPartNumbersById: SparseIntArray,
    publication: Issue,
) = interstitialAds
    ?.takeIf(List<InterstitialAd>::isNotEmpty)
    ?.let { ads ->
        buildList {
            val anchors = thisExpandInterstitialAds
            anchors.forEach { anchor ->
                add(anchor)
                val partId = anchor.partId
                // SparseIntArray.get returns 0 for a missing key, so a part id not in the map is
                // matched as part number 0.
                val partNumber = publicationPartNumbersById.get(partId)
                anchor.pageNumbers
                    .mapNotNull { pnRaw ->
                        val pn = pnRaw.toInt()
                        // Only the first matching ad is used for each page. A page with no match
                        // adds nothing, so an anchor's slots follow it in page-number order.
                        ads.firstOrNull { ad -> ad.matchesPageAndPart(pn, partNumber) }
                            ?.let { ad -> InterstitialAdSlot(ad, pn, partId) }
                    }
                    .forEach { add(InterstitialItem(publication.identifier, it)) }
            }
        }
    }
    ?: thisExpandInterstitialAds
