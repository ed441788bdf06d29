/*
 * Wraps a period string that year builds; for example, year(2) gives "P2Y".
 */
package se.synenia.prenly.domain.model

/**
 * A span back in time as an ISO-8601 period, e.g. "P1Y" for one year.
 */
data class Duration(val offset: String) {
    companion object {
        @JvmStatic
        fun year(years: Int): Duration = Duration("P${years}Y")
    }
}
