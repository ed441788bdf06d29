/*
 * Singleton banner target whose JSON "type" discriminator is "empty", and targetName returns the
 * same constant, so the tag and the name always match.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(BannerTargetEmpty.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data object BannerTargetEmpty: BannerTarget {
    override val targetName: String
        get() = COMPONENT_NAME

    const val COMPONENT_NAME = "empty"
}
