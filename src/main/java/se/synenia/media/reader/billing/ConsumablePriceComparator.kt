/*
 * Orders products by their one-time purchase price in micros, either ascending or descending.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.ProductDetails

internal class ConsumablePriceComparator(private val ascending: Boolean) : Comparator<ProductDetails> {

    /**
     * Products without a one-time price get this sentinel, so they sort last in either direction.
     */
    private val missingValue = if (ascending) Long.MAX_VALUE else Long.MIN_VALUE

    override fun compare(o1: ProductDetails?, o2: ProductDetails?): Int {
        fun ProductDetails?.value() = this?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: missingValue
        return if (ascending) o1.value().compareTo(o2.value())
        else o2.value().compareTo(o1.value())
    }
}
