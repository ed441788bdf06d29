/*
 * A banner target carrying no payload, tagged "empty" when serialized; being an object, it has a
 * single shared instance.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(BannerTargetEmpty.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data object BannerTargetEmpty : BannerTarget {
    const val COMPONENT_NAME = "empty"
    /**
     * Returns the serial name constant, so this name and the encoded tag always match.
     */
    override val targetName: String
        get() = COMPONENT_NAME
}
