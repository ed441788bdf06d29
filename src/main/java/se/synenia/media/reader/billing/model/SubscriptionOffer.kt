package se.synenia.media.reader.billing.model

import com.android.billingclient.api.ProductDetails

/**
 * A specific subscription offer — one [ProductDetails] + one concrete offer.
 */
data class SubscriptionOffer(
    val product: ProductDetails,
    val offer: ProductDetails.SubscriptionOfferDetails,
)
