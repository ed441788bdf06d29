/*
 * Jackson model of one in-app product: its name, purchase type, active flag and the title ids tied
 * to it, empty by default.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class InAppProduct(
    @JsonProperty("product_name") val productName: String,
    @JsonProperty("purchase_type") val purchaseType: String,
    @JsonProperty("active") val active: Boolean,
    @JsonProperty("title_ids") val titleIds: List<Int> = emptyList()
)
