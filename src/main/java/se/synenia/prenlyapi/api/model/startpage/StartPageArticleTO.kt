/*
 * Holds one article entry of a start-page response, which Jackson maps from snake_case JSON keys;
 * the "media" key fills thumbnail and "issue_uid" fills issueId.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import se.synenia.prenlyapi.api.model.ArticleAudioInfoTO
import se.synenia.prenlyapi.api.model.MediaTO

/**
 * Extra JSON keys are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageArticleTO(
    @JsonProperty("id") val id: Long,
    @JsonProperty("title_id") val titleId: Int,
    @JsonProperty("issue_uid") val issueId: String,
    @JsonProperty("headline") val headline: String,
    @JsonProperty("excerpt") val excerpt: String,
    @JsonProperty("page_no") val pageNo: Int?,
    @JsonProperty("section_name") val sectionName: String?,
    @JsonProperty("media") val thumbnail: MediaTO?,
    @JsonProperty("audio") val audio: ArticleAudioInfoTO?
)
