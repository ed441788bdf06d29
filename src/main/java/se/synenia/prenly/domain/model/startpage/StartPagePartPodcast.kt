/*
 * Podcast start-page part, tagged "podcasts" for polymorphic JSON, with an id and optional params.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("podcasts")
@JsonClassDiscriminator("component")
data class StartPagePartPodcast(
    val id: Int = 0,
    val params: PodcastStartPageComponentParams? = null,
) : StartPagePart {
    /**
     * Set once from the params' hash, ignoring id; null params give "0".
     */
    override val idString: String = params?.hashCode()?.toString() ?: "0"

    companion object {
        const val COMPONENT_NAME = "podcasts"
    }
}
