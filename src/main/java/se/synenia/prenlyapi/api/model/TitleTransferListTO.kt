/*
 * Jackson model pairing previous title ids with current title ids, both empty when absent.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class TitleTransferListTO(
    @JsonProperty("previous_title_ids") val previousTitleIds: List<Int> = emptyList(),
    @JsonProperty("current_title_ids") val currentTitleIds: List<Int> = emptyList()
)
