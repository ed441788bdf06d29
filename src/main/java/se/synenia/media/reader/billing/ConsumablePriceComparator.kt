package se.synenia.media.reader.billing

import unnamed.ProductInfo

internal class ConsumablePriceComparator(private val ascending: Boolean) : Comparator<ProductInfo> {

    /**
     * A product without a one-time price gets this value, which sorts it last in either direction.
     */
    private val missingValue = if (ascending) Long.MAX_VALUE else Long.MIN_VALUE

    override fun compare(o1: ProductInfo?, o2: ProductInfo?): Int {
        fun ProductInfo?.value() = this?.oneTimeOffer()?.priceAmountMicros ?: missingValue
        // Descending order swaps the arguments rather than negating the result, which stays
        // correct for extreme values.
        return if (ascending) o1.value().compareTo(o2.value())
        else o2.value().compareTo(o1.value())
    }
}
