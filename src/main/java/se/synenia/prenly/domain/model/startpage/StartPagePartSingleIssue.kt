/*
 * Single-issue start-page part, tagged "single-issue" for polymorphic JSON, that turns its
 * optional params into at most one issue id and a list of title ids.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("single-issue")
@JsonClassDiscriminator("component")
data class StartPagePartSingleIssue(
    val params: SingleIssueStartPageComponentParams? = null,
) : StartPagePart {
    override val idString: String = params?.hashCode()?.toString() ?: "0"

    override val issueLimit: Int
        get() = 1

    /**
     * Null when params or its issueId is missing, otherwise a one-element list.
     */
    override val issues: List<String>?
        get() = params?.issueId?.let { listOf(it) }

    override val titleIds: List<Int>
        get() = params?.titles ?: emptyList()

    constructor(params: Map<String, Any?>?) : this(SingleIssueStartPageComponentParams.fromMap(params))

    companion object {
        const val COMPONENT_NAME = "single-issue"
    }
}
