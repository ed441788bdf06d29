package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A module of a type this app does not know reads as null and is left out by the mapper.
 */
data class Statistics(
    @JsonProperty("modules") val modules: List<StatisticsModuleTO?> = emptyList()
)
