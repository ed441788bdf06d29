/*
 * Describes a start-page banner image as a device configuration plus an optional image source,
 * read from the serialized key src, and a deprecated size class. Both optional fields default to
 * null when the serialized input omits them, so only deviceConfig must be supplied.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BannerImage(
    @Deprecated("Deprecated")
    @JvmField
    val sizeClass: String? = null,
    val deviceConfig: DeviceConfig,
    @SerialName("src")
    @JvmField
    val source: String? = null,
) {
    // Not sealed: serialized polymorphically
    interface DeviceConfig {
        data object PhonePortrait : DeviceConfig

        data object TabletPortrait : DeviceConfig

        data object PhoneLandscape : DeviceConfig

        data object TabletLandscape : DeviceConfig

        data object Fallback : DeviceConfig

        data object Unknown : DeviceConfig
    }
}
