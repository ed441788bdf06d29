/*
 * Models the start-page part serialized under the name "text", whose optional parameters default
 * to null when absent.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("text")
@JsonClassDiscriminator("component")
data class StartPagePartText(
    val params: TextStartPageComponentParams? = null,
) : StartPagePart {
    companion object {
        const val COMPONENT_NAME = "text"
    }
}
