/*
 * Serializable filter holding an optional interval and an amount, which it also exposes as a map.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.Serializable

@Serializable
data class IssueFilter(
    val interval: String? = null,
    val amount: Int = 0
) {
    /**
     * A null interval is kept under its key, and amount defaults to 0.
     */
    fun filterMap(): Map<String, Any?> {
        return mapOf(
            "amount" to amount,
            "interval" to interval
        )
    }
}
