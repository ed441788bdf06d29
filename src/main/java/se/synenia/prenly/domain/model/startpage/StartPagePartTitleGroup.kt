/*
 * Describes a start-page section that kotlinx.serialization picks when the "component" field reads
 * "dynamic", with optional parameters from which its id string is derived.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(StartPagePartTitleGroup.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartTitleGroup(val id: Int = 0, val params: TitleGroupStartPageComponentParams? = null) : StartPagePart {
    /**
     * Computed once at construction; null params give "0", and params with equal hashCode values
     * give the same id.
     */
    override val idString: String = (params?.hashCode() ?: 0).toString()

    companion object {
        const val COMPONENT_NAME: String = "dynamic"
    }

    override val issueLimit: Int get() = super.issueLimit
    override val issues: List<String>? get() = super.issues
    override val titleIds: List<Int> get() = super.titleIds
}
