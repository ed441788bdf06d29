/*
 * Encodes a Date as a single long of epoch milliseconds and rebuilds it with Date(long). No time
 * zone is involved, so a round trip gives an equal Date.
 */
package se.synenia.prenly.domain.serialization

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Stores a java.util.Date as its epoch milliseconds.
 */
object DateSerializer : KSerializer<Date> {
    /**
     * Named after the class and typed as a primitive long.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(DateSerializer::class.java.name, PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Date = Date(decoder.decodeLong())

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeLong(value.time)
}
