package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Selected when the "type" discriminator equals "link"; only the "data" payload is serialized,
 * since targetName has no backing field.
 */
@Serializable
@SerialName(BannerTargetLink.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data class BannerTargetLink(val data: BannerTargetLinkData) : BannerTarget {
    companion object {
        const val COMPONENT_NAME = "link"
    }

    // Computed getter so the name is not serialized as a field
    override val targetName: String
        get() = COMPONENT_NAME
}
