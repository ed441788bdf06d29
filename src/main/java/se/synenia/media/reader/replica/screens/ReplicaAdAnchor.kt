/*
 * Declares the two values an ad placement reads from a pager item.
 */
package se.synenia.media.reader.replica.screens

/**
 * An item interstitial ads can be placed after: the part and the page numbers it shows.
 */
interface ReplicaAdAnchor {
    val partId: Int
    val pageNumbers: List<Int>
}
