/*
 * Holds the display options for a text block on the start page, read from JSON with snake_case
 * keys. Every field has a default, so a missing key leaves texts and colors null and the alignment
 * LEFT.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.FallbackEnumSerializer

/**
 * Colors stay as raw strings, and decoding does not check their format.
 */
@Serializable
data class TextStartPageComponentParams (
    @JvmField val header: String? = null,
    @JvmField val body: String? = null,
    @Serializable(with = TextAlignmentSerializer::class)
    val alignment: TextAlignment = TextAlignment.DEFAULT,
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("header_text_color") val textColorHeader: String? = null,
    @SerialName("body_text_color") val textColorBody: String? = null,
    @SerialName("link_text_color") val linkTextColor: String? = null,

){
    @Serializable
    enum class TextAlignment {
        /**
         * The JSON alignment values are these lowercase names.
         */
        @SerialName("left")
        LEFT,
        @SerialName("center")
        CENTER,
        @SerialName("right")
        RIGHT;

        companion object{
            /**
             * Both the alignment property's default and the serializer's fallback use this value,
             * so changing it changes both.
             */
            val DEFAULT = LEFT
        }
    }

    // Serializes the alignment through the enum's serializer, with DEFAULT as its fallback value.
    object TextAlignmentSerializer : FallbackEnumSerializer<TextAlignment>(
        TextAlignmentSerializer::class.java.name,
        TextAlignment.serializer(),
        TextAlignment.DEFAULT
    )
}
