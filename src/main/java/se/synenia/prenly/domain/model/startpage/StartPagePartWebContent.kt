/*
 * Describes a start-page section picked when "component" reads "web-view-content"; its params are
 * required and supply the id.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(StartPagePartWebContent.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartWebContent(
    val id: Int = 0,
    val params: WebContentStartPageComponentParams) : StartPagePart
{

    // A getter, so it is read from params on each access.
    override val idString: String get() = params.componentId
    companion object {
        const val COMPONENT_NAME: String = "web-view-content"
    }

    // These overrides only forward to the StartPagePart implementations.
    override val issueLimit: Int get() = super.issueLimit
    override val issues: List<String>? get() = super.issues
    override val titleIds: List<Int> get() = super.titleIds
}
