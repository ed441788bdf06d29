/*
 * Describes a banner for kotlinx serialization: the images key is required, while target and alt
 * text fall back to null when absent.
 */
package se.synenia.storage.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.storage.model.startpage.BannerImage

@Serializable
data class BannerParams(
    @SerialName(JSON_IMAGES)
    val images: List<BannerImage>,
    @SerialName(JSON_TARGET)
    val target: BannerTarget? = null,
    @SerialName(JSON_IMAGE_ALT_TEXT)
    val altText: String? = null
) {
    /**
     * Private constants fix the JSON key names, so renaming the properties leaves the wire format
     * unchanged.
     */
    companion object {
        private const val JSON_IMAGES = "images"
        private const val JSON_IMAGE_ALT_TEXT = "image_alt_text"
        private const val JSON_TARGET = "target"
    }
}
