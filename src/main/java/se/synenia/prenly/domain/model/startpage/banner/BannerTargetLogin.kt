/*
 * Represents the login banner target as a singleton with no payload, serialized under "login" with
 * a "type" discriminator.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@SerialName(BannerTargetLogin.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data object BannerTargetLogin : BannerTarget {

    const val COMPONENT_NAME = "login"

    /**
     * Reports the same constant as the serial name.
     */
    override val targetName: String
        get() = COMPONENT_NAME
}
