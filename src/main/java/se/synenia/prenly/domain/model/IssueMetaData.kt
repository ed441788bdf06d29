/*
 * Holds an issue's teasers, label, description and article count as decoded from snake_case JSON
 * keys; absent keys give null or a zero count.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssueMetaData (

    @SerialName("teasers")
    val teasers: List<Teaser>? = null,

    @SerialName("issue_label")
    val issueLabel: String? = null,

    @SerialName("article_count")
    val articleCount: Int = 0,

    @SerialName("issue_description")
    val issueDescription: String? = null
)
