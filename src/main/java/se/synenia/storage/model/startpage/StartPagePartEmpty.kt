/*
 * Models the start page part serialized under the name "empty", carrying optional carousel params
 * that supply its title ids.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("empty")
@JsonClassDiscriminator("component")
data class StartPagePartEmpty(
    val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {

    /**
     * Yields an empty list rather than null when params is absent.
     */
    override val titleIds: List<Int>
        get() = params?.titles ?: emptyList()

    override val issueLimit: Int
        get() = super.issueLimit
    override val issues: List<String>?
        get() = super.issues

    companion object {
        const val COMPONENT_NAME = "empty"
    }
}
