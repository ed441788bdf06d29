/*
 * Banner target chosen when the JSON type is "application", carrying its details in data.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(BannerTargetApp.COMPONENT_NAME)
data class BannerTargetApp(
    val data: BannerTargetAppData
) : BannerTarget {
    /**
     * Returns the same constant used as the serial name, so targetName always matches the type
     * discriminator.
     */
    override val targetName: String
        get() = COMPONENT_NAME

    companion object {
        const val COMPONENT_NAME = "application"
    }
}
