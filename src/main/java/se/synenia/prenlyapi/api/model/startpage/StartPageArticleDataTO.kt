/*
 * Carries one issue's title id, uid, name and publication date together with its start-page
 * articles, bound from snake_case JSON keys.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.LocalDate

/**
 * Unknown keys are ignored, but every field is non-null with no default; the issue_uid key fills
 * issueId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageArticleDataTO(
    @JsonProperty("title_id") val titleId: Int,
    @JsonProperty("issue_uid") val issueId: String,
    @JsonProperty("issue_name") val issueName: String,
    @JsonProperty("publication_date") val publicationDate: LocalDate,
    @JsonProperty("articles") val articles: List<StartPageArticleTO>
)
