package se.synenia.media.reader.issuemanager.query

import org.joda.time.LocalDate

/** An issue listing: the titles to list and the publication date range. */
data class IssueQuery(
    val enabledTitles: List<Int>,
    val fromDate: LocalDate?,
    val toDate: LocalDate?,
)
