/*
 * Models a start-page carousel part, built either from JSON or from a loose map through
 * CarouselStartPageComponentParams.fromMap. It exposes its params' titles and issue limit.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("carousel")
@JsonClassDiscriminator("component")
data class StartPagePartCarousel(
    val params: CarouselStartPageComponentParams? = null,
    @SerialName("id") private val _id: Int? = -1
) : StartPagePart {
    constructor(params: Map<String, Any?>?) : this(
        params = CarouselStartPageComponentParams.fromMap(params)
    )
    companion object {
        const val COMPONENT_NAME = "carousel"
    }

    /**
     * Fixed at construction from the params hash, so it does not depend on the id field.
     */
    override val idString: String = params.hashCode().toString()
    val id: Int
        get() = _id ?: 0 // a missing id reads as 0

    // A limit of 0 falls back to 10
    override val issueLimit: Int
        get() = params?.issueLimit?.takeIf { it != 0 } ?: 10
    override val issues: List<String>?
        get() = super.issues
    override val titleIds: List<Int>
        get() = params?.titles ?: listOf()
}
