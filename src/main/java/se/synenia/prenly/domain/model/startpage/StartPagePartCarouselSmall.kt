/*
 * Represents a small carousel section of the start page, which is decoded from JSON or built from
 * an untyped map of parameters. It exposes the title ids from its params, a fixed limit of 10
 * issues and an id derived from the params.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("carousel-small")
@JsonClassDiscriminator("component")
data class StartPagePartCarouselSmall(
    val params: CarouselStartPageComponentParams? = null
): StartPagePart {
    companion object {
        const val COMPONENT_NAME = "carousel-small"
    }

    /**
     * The id is computed once, from the hash of the params, so equal params give equal ids; a part
     * with no params gets "0".
     */
    override val idString: String = params?.hashCode()?.toString() ?: "0"

    constructor(params: Map<String, Any>?) : this(
        CarouselStartPageComponentParams.fromMap(params, "small")
    )

    override val issues: List<String>?
        get() {
            return super.issues
        }

    override val titleIds: List<Int>
        get() {
            return params?.titles ?: emptyList()
        }

    override val issueLimit: Int
        get() {
            return 10
        }
}
