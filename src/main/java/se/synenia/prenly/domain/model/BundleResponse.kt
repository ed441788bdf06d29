/*
 * Serializable response carrying an optional token and URL, both defaulting to null.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BundleResponse(
    val token: String? = null,
    val url: String? = null
)
