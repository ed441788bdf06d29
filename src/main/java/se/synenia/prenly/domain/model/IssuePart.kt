/*
 * Decodes one part of an issue from JSON, keeping raw link ids private and exposing them through
 * getters that turn null or zero into -1.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssuePart (
    @SerialName("id")
    private val _partId: Int? = -1,

    @SerialName("name")
    val name: String = "",

    @SerialName("thumbnail")
    var thumbnail: Media? = null,

    @SerialName("first_spread_id")
    private val _firstSpreadId: Int? = -1,

    @SerialName("first_article_id")
    private val _firstArticleId: Int? = -1,

    @SerialName("first_spread_number")
    private val _firstSpreadNumber: Int? = -1,
) {
    /**
     * An absent id key keeps the default -1, while an explicit JSON null becomes 0.
     */
    fun getPartId() = _partId ?: 0

    // A missing or zero link counts as no id (-1).
    fun getFirstArticleId(): Int {
        return _firstArticleId?.takeIf { it != 0 } ?: -1
    }

    fun getFirstSpreadId(): Int {
        return _firstSpreadId?.takeIf { it != 0 } ?: -1
    }

    fun getFirstSpreadNumber(): Int {
        return _firstSpreadNumber?.takeIf { it != 0 } ?: -1
    }

    /**
     * True only when the part links to neither a spread nor an article; a first spread number
     * alone does not count.
     */
    fun hasNoValidIdLinks(): Boolean =
        getFirstSpreadId() == -1 && getFirstArticleId() == -1
}
