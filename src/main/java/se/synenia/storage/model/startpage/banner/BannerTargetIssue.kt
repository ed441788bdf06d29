/*
 * A banner target for an issue, tagged "issue", whose payload sits in a nested data object.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import se.synenia.storage.model.appconfig.IssueIdentifier

@Serializable
@SerialName(BannerTargetIssue.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data class BannerTargetIssue(val data: BannerTargetIssueData) : BannerTarget {
    companion object {
        const val COMPONENT_NAME = "issue"
    }

    /**
     * Rebuilt from title and issue on every read; having no backing field, it is never serialized.
     */
    val issueIdentifier: IssueIdentifier get() {
        return IssueIdentifier(data.title, data.issue)
    }

    // Computed getter so the name is not serialized as a field
    override val targetName: String
        get() = COMPONENT_NAME
}
