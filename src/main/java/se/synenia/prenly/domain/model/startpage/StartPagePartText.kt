/*
 * Text start-page part, tagged "text" for polymorphic JSON, carrying only optional text params.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName("text")
@JsonClassDiscriminator("component")
data class StartPagePartText(
    val params: TextStartPageComponentParams? = null,
) : StartPagePart {
    /**
     * String of the params' hash, or "0" when params are null.
     */
    override val idString: String = params?.hashCode()?.toString() ?: "0"

    companion object {
        const val COMPONENT_NAME = "text"
    }
}
