/*
 * Models a start-page carousel decoded from JSON tagged with "component": "carousel". Only its
 * issue limit is derived from params; its issues and title IDs come from the StartPagePart
 * defaults.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName(StartPagePartCarousel.COMPONENT_NAME)
@JsonClassDiscriminator("component")
data class StartPagePartCarousel(
    val params: CarouselStartPageComponentParams? = null,
    val id: Int = -1,
) : StartPagePart {

    companion object {
        const val COMPONENT_NAME = "carousel"
    }

    /**
     * Missing params read as the default of 10.
     */
    override val issueLimit: Int
        get() = params?.run {
            // A zero limit is treated as unset, so params with issueLimit 0 also give 10, while a
            // limit of 5 stays 5.
            issueLimit.takeIf { it != 0 }
        } ?: 10

    override val issues: List<String>?
        get() = super.issues

    override val titleIds: List<Int>
        get() = super.titleIds
}
