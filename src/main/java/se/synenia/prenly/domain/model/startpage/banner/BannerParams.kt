/*
 * Holds the decoded parameters of a start-page banner: its images, optional alt text and optional
 * target. They are read from JSON with kotlinx.serialization under the snake_case keys in the
 * companion.
 */
package se.synenia.prenly.domain.model.startpage.banner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.model.startpage.BannerImage

@Serializable
data class BannerParams(
    @SerialName(JSON_IMAGES)
    val images: List<BannerImage>,

    @SerialName(JSON_TARGET)
    val target: BannerTarget?,

    @SerialName(JSON_IMAGE_ALT_TEXT)
    val altText: String?,
) {
    companion object {
        private const val JSON_IMAGES = "images"
        /**
         * Decoded into altText, not a property named after the key.
         */
        private const val JSON_IMAGE_ALT_TEXT = "image_alt_text"
        private const val JSON_TARGET = "target"
    }
}
