/*
 * Holds the Android app id read from the "android_app_id" key, left null when that key is missing.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BannerTargetAppData(
    @SerialName("android_app_id")
    val appId: String? = null
)
