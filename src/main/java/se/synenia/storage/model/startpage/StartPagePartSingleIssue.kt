/*
 * Models the "single-issue" start-page part and derives its issue list, issue limit and title ids
 * from optional params.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("single-issue")
@JsonClassDiscriminator("component")
data class StartPagePartSingleIssue(
    val params: SingleIssueStartPageComponentParams? = null,
) : StartPagePart {
    companion object {
        const val COMPONENT_NAME = "single-issue"
    }

    override val issueLimit: Int get() = 1
    /**
     * Null, not an empty list, when params or issueId is null; otherwise a one-element list.
     */
    override val issues: List<String>? get() {
        return params?.issueId?.let { listOf(it) }
    }
    override val titleIds: List<Int> get() {
        return params?.titles ?: emptyList()
    }
}
