/*
 * Defines two reading modes, which can be parsed from text with a case-insensitive name match.
 */
package se.synenia.prenly.domain.model

/**
 * How an issue is read: as articles (HTML) or as page images (replica). The names are the
 * issue's default_view values.
 */
enum class ReadingMode {
    HTML,
    REPLICA;

    /**
     * For example, "replica" and "Replica" both give REPLICA.
     */
    companion object {
        /**
         * Null when the value is null or names no mode.
         */
        @JvmStatic
        fun valueFor(value: String?): ReadingMode? = entries.find { it.name.equals(value, ignoreCase = true) }
    }
}
