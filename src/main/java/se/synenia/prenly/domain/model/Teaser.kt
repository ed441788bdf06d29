package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An article teaser from the issue metadata.
 */
@Serializable
data class Teaser(
    @SerialName("article_id") val articleId: Int = 0,
    val headline: String? = null,
    val excerpt: String? = null,
    @SerialName("page_no") val pageNumber: Int = 0,
    val media: Media? = null,
)
