/*
 * Maps the archive section of the app configuration, with its date picker limit and its search and
 * title selection switches.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * The earliest date is read and written as a yyyy-MM-dd string rather than a timestamp, and it may
 * be null.
 */
data class Archive(
    @JsonProperty("datepicker_earliest_date")
    @JsonFormat(pattern = "yyyy-MM-dd", shape = JsonFormat.Shape.STRING)
    val datepickerEarliestDate: Date?,
    @JsonProperty("search_enabled") val searchEnabled: Boolean,
    @JsonProperty("title_single_select") val titleSingleSelect: Boolean
)
