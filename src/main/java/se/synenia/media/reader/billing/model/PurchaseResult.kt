package se.synenia.media.reader.billing.model

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Result of a successful Google Play purchase.
 *
 * @property product    The Google Play product details.
 * @property purchase   The Google Play purchase record.
 * @property issueIdentifier  The purchased issue, or null if there is none.
 */
data class PurchaseResult(
    val product: ProductDetails,
    val purchase: Purchase,
    val issueIdentifier: IssueIdentifier?,
)
