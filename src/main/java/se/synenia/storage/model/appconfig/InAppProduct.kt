package se.synenia.storage.model.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents an in-app product and the titles it applies to.
 */
@Serializable
data class InAppProduct (
        @SerialName("product_name") val productName: String = "unknown",
        @SerialName("purchase_type") val purchaseType: String = "product",
        val active: Boolean = false,
        @SerialName("title_ids") val titleIds: List<Int> = emptyList()
)
