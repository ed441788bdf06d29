/*
 * Jackson transfer objects for a page of issues, each issue with its parts and its linked main or
 * insert issues. Dates are Joda types: LocalDate for the publication date and DateTime for the
 * last modification.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * A page of issues; total_count is the count of all matches (0 when the server does not say).
 */
data class IssueListTO(
    @JsonProperty("issues") val issues: List<IssueTO> = emptyList(),
    @JsonProperty("total_count") val totalCount: Int = 0
)

/**
 * uid and title_id are required. id and article_count default to 0, the lists default to empty and
 * default_view defaults to null. uid is a String and id is an Int, so an issue carries two
 * identifiers.
 */
data class IssueTO(
    @JsonProperty("uid") val uid: String,
    @JsonProperty("id") val id: Int = 0,
    @JsonProperty("title_id") val titleId: Int,
    @JsonProperty("name") val name: String?,
    @JsonProperty("slug") val slug: String?,
    @JsonProperty("publication_date") val publicationDate: LocalDate?,
    @JsonProperty("last_modified") val lastModified: DateTime?,
    @JsonProperty("thumbnail") val thumbnail: MediaTO?,
    @JsonProperty("parts") val parts: List<PartTO> = emptyList(),
    @JsonProperty("main_issues") val mainIssues: List<InsertIssueTO> = emptyList(),
    @JsonProperty("insert_issues") val insertIssues: List<InsertIssueTO> = emptyList(),
    @JsonProperty("article_count") val articleCount: Int = 0,
    @JsonProperty("default_view") val defaultView: String? = null
) {
    /**
     * A part's id is required. The first spread id, first article id and first spread number
     * default to 0 when missing. InsertIssueTO, by contrast, may lack its issue uid.
     */
    data class PartTO(
        @JsonProperty("id") val id: Int,
        @JsonProperty("name") val name: String?,
        @JsonProperty("thumbnail") val thumbnail: MediaTO?,
        @JsonProperty("first_spread_id") val firstSpreadId: Int = 0,
        @JsonProperty("first_article_id") val firstArticleId: Int = 0,
        @JsonProperty("first_spread_number") val firstSpreadNumber: Int = 0
    )

    /** An issue this one is an insert of, or an insert of this one. */
    data class InsertIssueTO(
        @JsonProperty("title_id") val titleId: Int,
        @JsonProperty("issue_uid") val issueUid: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("publication_date") val publicationDate: LocalDate?,
        @JsonProperty("thumbnail") val thumbnail: MediaTO?
    )
}
