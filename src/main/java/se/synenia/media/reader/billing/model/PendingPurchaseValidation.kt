package se.synenia.media.reader.billing.model

import kotlinx.serialization.Serializable

/**
 * Payload of a not yet validated Google Play purchase.
 */
@Serializable
internal data class PendingPurchaseValidation(
    val purchaseToken: String,
    val resourceId: String,
)
