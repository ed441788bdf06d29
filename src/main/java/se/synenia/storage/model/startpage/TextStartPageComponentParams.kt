/*
 * Holds the serializable settings of a text start-page component: optional header, body and colour
 * strings under snake-case JSON keys, and an alignment that is read through a custom serializer
 * and defaults to LEFT when absent.
 */
package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.FallbackEnumSerializer

@Serializable
data class TextStartPageComponentParams(
    val header: String? = null,
    val body: String? = null,
    @Serializable(TextAlignmentSerializer::class)
    val alignment: TextAlignment = TextAlignment.DEFAULT,
    @SerialName("background_color")
    val backgroundColor: String? = null,
    @SerialName("header_text_color")
    val textColorHeader: String? = null,
    @SerialName("body_text_color")
    val textColorBody: String? = null,
    @SerialName("link_text_color")
    val linkTextColor: String? = null,
) {
    @Serializable
    enum class TextAlignment {
        @SerialName("left")
        LEFT,

        @SerialName("center")
        CENTER,

        @SerialName("right")
        RIGHT;
        companion object {
            /**
             * Used both as the property default and as the serializer's fallback argument, so
             * changing it changes both.
             */
            val DEFAULT = LEFT
        }
    }

    /**
     * Passes its own class name, the generated enum serializer and DEFAULT to
     * FallbackEnumSerializer.
     */
    object TextAlignmentSerializer :
        FallbackEnumSerializer<TextAlignment>(TextAlignmentSerializer::class.java.name, TextAlignment.serializer(), TextAlignment.DEFAULT)
}
