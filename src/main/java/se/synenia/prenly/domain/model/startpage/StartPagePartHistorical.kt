/*
 * Start-page part for the "historical" component, holding optional carousel params from which its
 * id string and title ids are derived.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@ExperimentalSerializationApi
@JsonClassDiscriminator("component")
@Serializable
@SerialName(StartPagePartHistorical.COMPONENT_NAME)
data class StartPagePartHistorical(
    val params: CarouselStartPageComponentParams? = null,
) : StartPagePart {
    /**
     * Lets callers that hold an untyped map build the part; the map is converted by
     * CarouselStartPageComponentParams.fromMap.
     */
    constructor(params: Map<String, Any?>?) : this(
        CarouselStartPageComponentParams.fromMap(params)
    )
    /**
     * Computed once at construction from the params hash; null params yields "0".
     */
    override val idString: String = (params?.hashCode() ?: 0).toString()
    override val titleIds: List<Int> get() = params?.titles ?: emptyList()

    companion object {
        const val COMPONENT_NAME = "historical"
    }
}
