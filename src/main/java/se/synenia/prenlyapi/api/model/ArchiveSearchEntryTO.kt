/*
 * Jackson transfer objects for one archive search hit and its nested issue, section, replica,
 * article and title parts. Each property is bound by @JsonProperty to its snake_case JSON name.
 * The domain ArchiveSearchEntry has the same parts, but its nullability differs in places, as
 * noted on each type.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.LocalDate

/**
 * One archive search hit. Every part but the hit boxes may be absent.
 */
data class ArchiveSearchEntryTO(
    @JsonProperty("type") val type: String?,
    @JsonProperty("headline") val headline: String?,
    @JsonProperty("excerpt") val excerpt: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("issue") val issue: SearchIssueTO?,
    @JsonProperty("section") val section: SearchSectionTO?,
    @JsonProperty("replica") val replica: SearchReplicaTO?,
    @JsonProperty("article") val article: SearchArticleTO?,
    @JsonProperty("title") val title: SearchTitleTO?,
    @JsonProperty("hit_boxes") val hitBoxes: List<HitBoxTO> = emptyList(),
    @JsonProperty("media") val media: MediaTO?
)

/**
 * id is a non-null String here, whereas SearchIssue.id is nullable. publicationDate is a Joda
 * LocalDate.
 */
data class SearchIssueTO(
    @JsonProperty("id") val id: String,
    @JsonProperty("publication_date") val publicationDate: LocalDate?,
    @JsonProperty("default_view") val defaultView: String?
)

/**
 * Section and title ids are non-null Ints; only their names may be absent.
 */
data class SearchSectionTO(
    @JsonProperty("id") val id: Int,
    @JsonProperty("name") val name: String?
)

/**
 * spread_id, spread_no and page_no are all required Ints.
 */
data class SearchReplicaTO(
    @JsonProperty("spread_id") val spreadId: Int,
    @JsonProperty("spread_no") val spreadNo: Int,
    @JsonProperty("page_no") val pageNo: Int
)

/**
 * authors defaults to an empty list here, whereas SearchArticle.authors is nullable.
 */
data class SearchArticleTO(
    @JsonProperty("id") val id: Int,
    @JsonProperty("article_version_id") val articleVersionId: Int,
    @JsonProperty("spread_no") val spreadNo: Int,
    @JsonProperty("page_no") val pageNo: Int,
    @JsonProperty("authors") val authors: List<String> = emptyList()
)

data class SearchTitleTO(
    @JsonProperty("id") val id: Int,
    @JsonProperty("name") val name: String?
)

/**
 * A box on a replica page in page units; "word" boxes carry the matched word.
 */
data class HitBoxTO(
    @JsonProperty("type") val type: String?,
    @JsonProperty("word") val word: String?,
    @JsonProperty("left") val left: Double,
    @JsonProperty("top") val top: Double,
    @JsonProperty("width") val width: Double,
    @JsonProperty("height") val height: Double
)
