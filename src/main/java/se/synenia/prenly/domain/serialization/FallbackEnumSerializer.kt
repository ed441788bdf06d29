/*
 * Wraps another serializer and returns the given default when decoding fails; encoding passes
 * straight through to the wrapped serializer. The class is open, so subclasses can fix the serial
 * name, the serializer and the default.
 */
package se.synenia.prenly.domain.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

/**
 * Enum serializer that decodes a value the wrapped serializer does not know as [default] instead
 * of failing the whole object.
 */
open class FallbackEnumSerializer<T>(
    serialName: String,
    private val serializer: KSerializer<T>,
    private val default: T,
) : KSerializer<T> {
    /**
     * Declared as a string primitive, which matches how enum values appear in JSON.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): T =
        if (decoder is JsonDecoder) {
            // The element is read first, so an unknown value leaves the decoder past it.
            val element = decoder.decodeJsonElement()
            try {
                // Decodes with the same Json instance that is reading the enclosing object, so
                // that instance's settings apply.
                decoder.json.decodeFromJsonElement(serializer, element)
            } catch (_: SerializationException) {
                default
            } catch (_: IllegalArgumentException) {
                default
            }
        } else {
            // Without a JsonDecoder, the wrapped serializer reads directly, and only a
            // SerializationException falls back to the default.
            try {
                serializer.deserialize(decoder)
            } catch (_: SerializationException) {
                default
            }
        }

    override fun serialize(encoder: Encoder, value: T) = serializer.serialize(encoder, value)
}
