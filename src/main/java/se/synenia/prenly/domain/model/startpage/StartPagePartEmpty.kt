/*
 * Start-page part selected when the JSON "component" field equals COMPONENT_NAME, holding optional
 * carousel params; it exposes the titles from those params, or an empty list when params is null.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@ExperimentalSerializationApi
@JsonClassDiscriminator("component")
@Serializable
@SerialName(StartPagePartEmpty.COMPONENT_NAME)
data class StartPagePartEmpty(
    val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {
    override val idString: String = (params?.hashCode() ?: 0).toString()  // FIXME how is this supposed to work?
    /**
     * A getter, so the list is read from params on every access rather than stored.
     */
    override val titleIds: List<Int> get() = params?.titles ?: emptyList()

    companion object {
        const val COMPONENT_NAME = "empty"
    }
}
