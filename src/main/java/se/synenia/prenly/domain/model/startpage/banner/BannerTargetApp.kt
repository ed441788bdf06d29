/*
 * Target decoded when the JSON "type" is "application", carrying optional app data.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(BannerTargetApp.COMPONENT_NAME)
data class BannerTargetApp(
    val data: BannerTargetAppData? = null
) : BannerTarget {
    companion object {
        const val COMPONENT_NAME = "application"
    }

    /**
     * Throws if data is null, yet the returned id may still be null.
     */
    fun getAppId() = data!!.appId

    override val targetName: String get() = COMPONENT_NAME
}
