/*
 * Serializable start page part for web content: decoding fails without params, since it has no
 * default, while a missing id becomes 0 and an explicit null id stays null.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("component")
@SerialName(StartPagePartWebContent.COMPONENT_NAME)
data class StartPagePartWebContent(
    val id: Int? = 0,
    val params: WebContentStartPageComponentParams
) : StartPagePart {

    companion object {
        /**
         * Serial name matched against the "component" tag.
         */
        const val COMPONENT_NAME = "web-view-content"
    }
}
