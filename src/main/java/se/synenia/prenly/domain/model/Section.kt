/*
 * Models a section decoded from JSON: article ids, media, naming, template name and free-form
 * template data, plus an owning issue that is set in code and not decoded. Article objects are
 * looked up through that issue on each read, while equality, hashing and printing use only the
 * issue's id.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonNames
import se.synenia.prenly.domain.serialization.AnyValueSerializer

/**
 * Missing keys decode to the defaults, so an empty object gives id 0 and empty id lists; name is
 * also read from a title key.
 */
@Serializable
data class Section(

    @Transient
    val issue: Issue? = null,

    val id: Int = 0,
    @SerialName("article_ids") val articleIds: List<Int> = emptyList(),
    @SerialName("section_page_article_ids") val sectionPageArticleIds: List<Int> = emptyList(),
    @SerialName("media") private val _media: List<Media>? = null,
    @OptIn(ExperimentalSerializationApi::class)
    @JsonNames("title")
    val name: String? = null,
    @SerialName("template") val templateName: String? = null,
    val meta: SectionMeta? = null,
    @SerialName("template_data") override var _templateData: MutableMap<String, @Serializable(with = AnyValueSerializer::class) Any?>? = HashMap()
) : TemplateModel() {

    val articleCount: Int get() = articleIds.size
    /**
     * Builds a fresh list on every read, one entry per id in the same order; issue must be set
     * whenever articleIds is non-empty, or the non-null assertion throws.
     */
    val articles: List<Article?>
        get() = mutableListOf<Article?>().apply {
            for (number in articleIds) add(issue!!.getArticle(number))
        }

    /**
     * A null or absent media key reads as an empty list.
     */
    val media: List<Media> get() = _media ?: emptyList()

    // The issue is compared, hashed and printed by its id only.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Section) return false
        // Two sections with no issue, or with issues of equal id, pass this check.
        if (issue?.id != other.issue?.id) return false
        if (id != other.id) return false
        if (articleIds != other.articleIds) return false
        if (sectionPageArticleIds != other.sectionPageArticleIds) return false
        if (_media != other._media) return false
        if (name != other.name) return false
        if (templateName != other.templateName) return false
        if (meta != other.meta) return false
        if (_templateData != other._templateData) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts at 0 when there is no issue, so a section with no issue and id 5 holds 5 after
        // the next step; each null field adds 0.
        var result = issue?.id?.hashCode() ?: 0
        result = result * 31 + id
        result = result * 31 + articleIds.hashCode()
        result = result * 31 + sectionPageArticleIds.hashCode()
        result = result * 31 + (_media?.hashCode() ?: 0)
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (templateName?.hashCode() ?: 0)
        result = result * 31 + (meta?.hashCode() ?: 0)
        result = result * 31 + (_templateData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Section(issue=" + issue?.id + ", id=" + id + ", articleIds=" + articleIds +
            ", sectionPageArticleIds=" + sectionPageArticleIds + ", _media=" + _media +
            ", name=" + name + ", templateName=" + templateName + ", meta=" + meta +
            ", _templateData=" + _templateData + ")"
}
