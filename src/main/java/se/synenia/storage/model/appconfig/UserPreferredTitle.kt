/*
 * Holds how a user-preferred title is displayed, read from the display_type and show_title_name
 * keys. The layout enum is written as its lowercase string id through its own serializer, not as
 * the enum constant name.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class UserPreferredTitle(
    @SerialName("display_type") val displayType: DisplayType,
    @SerialName("show_title_name") val showTitleName: Boolean
) {
    @Serializable(with = DisplayType.Serializer::class)
    enum class DisplayType(private val id: String) {
        List("list"), Grid("grid");

        object Serializer : KSerializer<DisplayType> {
            /**
             * The descriptor is a string primitive named after the serializer class, so formats
             * treat the enum as a plain string value.
             */
            override val descriptor: SerialDescriptor
                get() = PrimitiveSerialDescriptor(Serializer::class.java.name, PrimitiveKind.STRING)
            // Unknown ids fall back to the list layout.
            override fun deserialize(decoder: Decoder): DisplayType {
                val value = decoder.decodeString()
                // The match is exact and case-sensitive: "grid" gives Grid, but "Grid" gives List.
                return entries.find { it.id == value } ?: List
            }
            /**
             * Writing the id keeps output readable by deserialize: Grid is written as "grid".
             */
            override fun serialize(encoder: Encoder, value: DisplayType) =
                encoder.encodeString(value.id)
        }
    }
}
