/*
 * Serializable image record whose hash is null when absent from input.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ImageData (
    val hash: String? = null
)
