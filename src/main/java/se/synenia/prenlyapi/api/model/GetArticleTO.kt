package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The articles of an issue as the server sends them; each article is kept as its JSON object.
 */
data class GetArticleTO(
    @JsonProperty("articles") val articles: List<Map<String, Any?>> = emptyList()
)
