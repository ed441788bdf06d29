package se.synenia.media.reader.issuemanager.query

import org.joda.time.LocalDate

/** An archive search: the titles to search, the text and the publication date range. */
data class SearchQuery(
    val enabledTitles: List<Int>,
    val queryText: String,
    val fromDate: LocalDate?,
    val toDate: LocalDate?,
)
