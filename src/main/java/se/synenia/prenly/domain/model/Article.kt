/*
 * Decodes one article JSON object with kotlinx.serialization. Every field has a default, so a
 * missing key still decodes. Dates pass through DateTimeSerializer, and the free-form document map
 * passes through AnyValueSerializer. The class also implements java.io.Serializable, so it can go
 * where Java serialization is required.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.DateTime
import se.synenia.prenly.domain.serialization.AnyValueSerializer

/**
 * One article with its document. The document is validated against the schema named by
 * documentSchema and turned into reader fragments (ArticleUtil).
 */
@Serializable
data class Article(
    val id: Int = 0,
    @SerialName("issue_uid") val issueId: String? = null,
    @SerialName("title_id") val titleId: Int = 0,
    val name: String? = null,
    val slug: String? = null,
    val type: String? = null,
    @SerialName("template") val templateName: String? = null,
    @SerialName("last_modified") @Serializable(with = DateTimeSerializer::class)
    val lastModified: DateTime? = null,
    @SerialName("parent_article_id") val parentArticleId: Int = 0,
    @SerialName("page_no") val pageNumber: Int = 0,
    @SerialName("section_name") val sectionName: String? = null,
    val authors: List<String> = emptyList(),
    @SerialName("media") private val _media: List<Media>? = null,
    val videos: List<Video> = emptyList(),
    val audio: ArticleAudioInfo? = null,
    @SerialName("document_schema") val documentSchema: String = "",
    val document: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
) : java.io.Serializable {

    /**
     * The media key may be absent or null, and callers get an empty list in both cases.
     */
    fun getMedia(): List<Media> = _media ?: emptyList()

    /**
     * Only the presence of audio counts; an audio entry with zero duration still gives true.
     */
    fun hasAudio(): Boolean = audio != null

    /**
     * A short article is shown under its parent article instead of on a page of its own.
     */
    val isShortArticle: Boolean
        get() = type == TYPE_SHORT

    /**
     * Searches the list in order and returns the first video whose hash equals the argument, or
     * null if none matches.
     */
    fun getVideoByHash(hash: String?): Video? = videos.find { it.hash == hash }

    companion object {
        /**
         * Compared case-sensitively against type by isShortArticle, so "Short" does not match.
         */
        const val TYPE_SHORT = "short"
    }
}
