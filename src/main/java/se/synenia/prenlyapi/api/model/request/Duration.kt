/*
 * Period string wrapper for a query value.
 */
package se.synenia.prenlyapi.api.model.request

/**
 * An offset back in time, sent as an ISO-8601 period such as "P1Y" (one year ago).
 */
class Duration private constructor(private val period: String) {
    override fun toString(): String = period

    companion object {
        /**
         * The only way to build one; the string is not checked.
         */
        @JvmStatic
        fun offset(period: String): Duration = Duration(period)
    }
}
