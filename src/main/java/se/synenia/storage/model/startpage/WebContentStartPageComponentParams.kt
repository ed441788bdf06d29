/*
 * Describes a start-page component's header, description, layout, size, source URL, optional tab
 * link text and optional colors, mapped to snake_case JSON keys through SerialName.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in the JSON or decoding fails, while the nullable fields
 * default to null and may be omitted.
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

    // Optional styling colors
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("header_text_color") val headerTextColor: String? = null,
    @SerialName("description_text_color") val descriptionTextColor: String? = null,
    @SerialName("cell_background_color") val cellBackgroundColor: String? = null,
    @SerialName("cell_text_color") val cellTextColor: String? = null,
    @SerialName("image_background_color") val imageBackgroundColor: String? = null,
    @SerialName("tab_link_text_color") val tabLinkTextColor: String? = null,
) {
    /**
     * Encoded and decoded by constant name, so JSON must hold exactly INLINE or MULTILINE.
     */
    enum class LayoutMode {
        INLINE,
        MULTILINE,
    }
}
