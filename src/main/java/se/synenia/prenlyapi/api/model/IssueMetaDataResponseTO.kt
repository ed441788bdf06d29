/*
 * Jackson model of an issue's metadata: a label, a description, an article count and a list of
 * teasers, each pointing at an article and optionally carrying a MediaTO.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class IssueMetaDataResponseTO(
    @JsonProperty("teasers") val teasers: List<TeaserTO> = emptyList(),
    @JsonProperty("issue_label") val issueLabel: String?,
    @JsonProperty("article_count") val articleCount: Int = 0,
    @JsonProperty("issue_description") val issueDescription: String?
) {
    /**
     * article_id is a required Int, while the page number and media may be absent.
     */
    data class TeaserTO(
        @JsonProperty("article_id") val articleId: Int,
        @JsonProperty("headline") val headline: String?,
        @JsonProperty("excerpt") val excerpt: String?,
        @JsonProperty("page_no") val pageNo: Int?,
        @JsonProperty("media") val media: MediaTO?
    )
}
