/*
 * Banner target tagged "issue" that carries optional issue data, from which issueIdentifier builds
 * an IssueIdentifier out of the title and issue fields.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import se.synenia.prenly.domain.model.IssueIdentifier

@Serializable
@SerialName(BannerTargetIssue.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data class BannerTargetIssue(
    val data: BannerTargetIssueData? = null
): BannerTarget {
    // Computed so that it is not part of the serialized form
    override val targetName: String
        get() = COMPONENT_NAME

    /**
     * Throws NullPointerException when data is null, which its default allows, so callers must
     * check data first; a null title arrives here as 0.
     */
    val issueIdentifier: IssueIdentifier get() = data!!.let {
        IssueIdentifier(
            it.title,
            it.issue
        )
    }

    companion object {
        const val COMPONENT_NAME = "issue"
    }
}
