/*
 * Models the start page part serialized as "issue-header", whose optional LatestIssueParams, not
 * carousel params, supply the title ids.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import se.synenia.storage.model.appconfig.LatestIssueParams

@Serializable
@SerialName("issue-header")
@JsonClassDiscriminator("component")
data class StartPagePartLatestIssueHeader(
    val params: LatestIssueParams? = null,
) : StartPagePart {

    /**
     * Empty list when params is absent, never null.
     */
    override val titleIds: List<Int>
        get() = params?.titles ?: emptyList()

    override val issueLimit: Int
        get() = super.issueLimit
    override val issues: List<String>?
        get() = super.issues

    companion object {
        /**
         * Kept identical to the SerialName value above.
         */
        const val COMPONENT_NAME = "issue-header"
    }

}
