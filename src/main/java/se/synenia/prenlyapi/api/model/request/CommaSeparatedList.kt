/*
 * Wraps a collection for one comma-joined query value.
 */
package se.synenia.prenlyapi.api.model.request

/**
 * A list sent as one query value: Retrofit writes a @Query argument with toString(), so [1, 2, 3]
 * goes out as "1,2,3".
 */
class CommaSeparatedList<T>(private val values: Collection<T>) {
    /**
     * An empty collection gives an empty string.
     */
    override fun toString(): String = values.joinToString(",")
}
