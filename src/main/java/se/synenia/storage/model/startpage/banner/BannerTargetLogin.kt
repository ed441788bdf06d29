/*
 * The constant serves as both the serial name and targetName, so the stored discriminator and the
 * reported name always match. As a data object it has a single instance.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Stored "login" banner target; it carries no data.
 */
@Serializable
@SerialName(BannerTargetLogin.COMPONENT_NAME)
@JsonClassDiscriminator("type")
data object BannerTargetLogin : BannerTarget {
    const val COMPONENT_NAME = "login"

    override val targetName: String
        get() = COMPONENT_NAME
}
