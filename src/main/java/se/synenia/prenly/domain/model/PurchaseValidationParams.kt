/*
 * Two sealed variants carry a purchase to validation: one-time products add a resourceId, and
 * subscriptions add nothing. The shared fields let code read the package name, token and ids
 * without knowing which variant it has.
 */
package se.synenia.prenly.domain.model

/**
 * What the server needs to validate a Play purchase.
 */
sealed interface PurchaseValidationParams {
    val packageName: String
    val purchaseToken: String
    val productIds: List<String>
}

/**
 * A one-time product; resourceId names the single publication bought, or is null for a whole title.
 */
data class ProductPurchaseValidationParams(
    override val packageName: String,
    override val purchaseToken: String,
    override val productIds: List<String>,
    val resourceId: String?,
) : PurchaseValidationParams

/**
 * Holds only the interface's fields; a when can still tell it apart by its type.
 */
data class SubscriptionPurchaseValidationParams(
    override val packageName: String,
    override val purchaseToken: String,
    override val productIds: List<String>,
) : PurchaseValidationParams
