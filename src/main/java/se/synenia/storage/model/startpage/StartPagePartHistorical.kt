/*
 * Models the start page part serialized under the name "historical", carrying optional carousel
 * params that supply its title ids.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("historical")
@JsonClassDiscriminator("component")
data class StartPagePartHistorical(
    val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {

    override val titleIds: List<Int>
        get() = params?.titles ?: emptyList()

    /**
     * Issue limit and issue list simply defer to the StartPagePart defaults.
     */
    override val issueLimit: Int
        get() = super.issueLimit
    override val issues: List<String>?
        get() = super.issues

    companion object {
        const val COMPONENT_NAME = "historical"
    }
}
