/*
 * Serializable start page part; if params or id are absent from the JSON, they decode to null and
 * 0.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("component")
@SerialName(StartPagePartTitleGroup.COMPONENT_NAME)
data class StartPagePartTitleGroup(
    val params: TitleGroupStartPageComponentParams? = null,
    val id: Int = 0
) : StartPagePart {
    companion object {
        /**
         * Serial name that marks this part under the "component" discriminator.
         */
        const val COMPONENT_NAME = "dynamic"
    }
}
