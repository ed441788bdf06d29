/*
 * Wraps the ordered list of statistics modules held by analytics settings; the list may mix module
 * types.
 */
package se.synenia.prenly.domain.reporting.model

data class Statistics(
    val modules: List<StatisticsModule>
)
