/*
 * Models the start-page part serialized as "podcasts"; both fields have defaults, so decoding
 * works when either is missing.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("podcasts")
@JsonClassDiscriminator("component")
data class StartPagePartPodcast(
    val params: PodcastStartPageComponentParams? = null,
    val id: Int = 0,
) : StartPagePart {
    companion object {
        /**
         * Same string as the SerialName value above.
         */
        const val COMPONENT_NAME = "podcasts"
    }
}
