/*
 * Models a banner target that carries optional link data. It serializes under the name "link",
 * with a "type" field as its JSON class discriminator.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(BannerTargetLink.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data class BannerTargetLink(
    val data: BannerTargetLinkData? = null,
) : BannerTarget {

    /**
     * Returns the same constant used as the serial name, so this name matches the name the
     * serializer uses for this type.
     */
    override val targetName: String
        get() = COMPONENT_NAME

    companion object {
        const val COMPONENT_NAME = "link"
    }
}
