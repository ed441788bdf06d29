/*
 * Holds the settings for a start-page component that shows content loaded from a source URL, read
 * with kotlinx.serialization from snake_case keys.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any of the six non-null fields is missing, while the eight nullable text and
 * color fields fall back to null.
 */
@Serializable
data class WebContentStartPageComponentParams(
    @SerialName("component_id") val componentId: String,
    val header: String,
    val description: String,
    val layout: LayoutMode,
    val size: CarouselSize,
    @SerialName("source_url") val sourceUrl: String,

    @SerialName("tab_link_text") val tabLinkText: String? = null,
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("header_text_color") val headerTextColor: String? = null,
    @SerialName("description_text_color") val descriptionTextColor: String? = null,
    @SerialName("cell_background_color") val cellBackgroundColor: String? = null,
    @SerialName("cell_text_color") val cellTextColor: String? = null,
    @SerialName("image_background_color") val imageBackgroundColor: String? = null,
    @SerialName("tab_link_text_color") val tabLinkTextColor: String? = null
) {
    /**
     * Values are matched by constant name, so input must read INLINE or MULTILINE.
     */
    enum class LayoutMode {
        INLINE,
        MULTILINE
    }
}
