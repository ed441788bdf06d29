/*
 * Serializable filter; absent interval stays null, absent amount decodes as zero.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.Serializable

@Serializable
data class IssueFilter(
    val interval: String? = null,
    val amount: Int = 0
)
