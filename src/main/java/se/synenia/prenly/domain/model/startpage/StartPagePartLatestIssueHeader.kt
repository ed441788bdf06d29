/*
 * Start-page part for the "issue-header" component, holding optional latest-issue params; like the
 * other parts, it derives its id from the params hash and its title ids from the params titles.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import se.synenia.prenly.domain.model.LatestIssueParams

@ExperimentalSerializationApi
@JsonClassDiscriminator("component")
@Serializable
@SerialName(StartPagePartLatestIssueHeader.COMPONENT_NAME)
data class StartPagePartLatestIssueHeader(
    val params: LatestIssueParams? = null,
) : StartPagePart {
    /**
     * Converts an untyped map into LatestIssueParams through fromMap before delegating to the
     * primary constructor.
     */
    constructor(params: Map<String, Any?>?) : this(
        LatestIssueParams.fromMap(params)
    )
    /**
     * Equal params give equal ids, because the id comes only from their hash code; null params
     * give "0".
     */
    override val idString: String = (params?.hashCode() ?: 0).toString()
    override val titleIds: List<Int> get() = params?.titles ?: emptyList()

    companion object {
        const val COMPONENT_NAME = "issue-header"
    }
}
