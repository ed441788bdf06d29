/*
 * Jackson model of the transferred favourite title ids next to a second list of title ids.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class TransferredFavoritesTO(
    @JsonProperty("transferred_title_ids") val transferredTitleIds: List<Int> = emptyList(),
    @JsonProperty("title_ids") val titleIds: List<Int> = emptyList()
)
