package se.synenia.prenly.domain.model

/**
 * Data class that holds in-app product information
 */
data class InAppProduct(
    val productName: String,
    val purchaseType: String,
    val titleIds: List<Int>,
    val active: Boolean
)
