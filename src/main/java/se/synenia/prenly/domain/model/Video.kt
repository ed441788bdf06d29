package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video of an article, referred to from its document by hash; provider is e.g. "youtube".
 */
@Serializable
data class Video(
    val hash: String? = null,
    val provider: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("embed_code") val embedCode: String? = null,
) : java.io.Serializable
